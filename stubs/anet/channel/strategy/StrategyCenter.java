/*
 * Stand-in for the network library's strategy store. Its strategies come from the HTTP-DNS dispatch,
 * which the stand-ins do not have, so every host has none: an empty list (never null), so requests take
 * the host's own address.
 */
package anet.channel.strategy;

import java.util.ArrayList;
import java.util.List;

public class StrategyCenter {

    private static final StrategyCenter INSTANCE = new StrategyCenter();

    public static StrategyCenter getInstance() {
        return INSTANCE;
    }

    public List<IConnStrategy> getConnStrategyListByHost(String host) {
        return new ArrayList<IConnStrategy>();
    }
}
