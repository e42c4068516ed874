/*
 * Stand-in for the network library's HTTP-DNS dispatch: keeps the hosts to resolve and the switch. No
 * dispatch server is asked (see StrategyCenter).
 */
package anet.channel.strategy.dispatch;

import java.util.ArrayList;
import java.util.List;

public class HttpDispatcher {

    private static final HttpDispatcher INSTANCE = new HttpDispatcher();

    private final List<String> hosts = new ArrayList<String>();
    private volatile boolean enable = true;

    public static HttpDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void setInitHost(List<String> initHosts) {
        for (String host : initHosts) {
            if (!hosts.contains(host)) {
                hosts.add(host);
            }
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
