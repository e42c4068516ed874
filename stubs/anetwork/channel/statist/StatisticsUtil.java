/*
 * Stand-in for the network SDK's statistics helper: the arguments of a network exception record.
 */
package anetwork.channel.statist;

import java.util.HashMap;
import java.util.Map;

import anetwork.channel.entity.RequestConfig;

public class StatisticsUtil {

    public static Map<String, String> getArgsMap(String message, Throwable t, RequestConfig config) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("message", message);
        args.put("exception", String.valueOf(t));
        args.put("url", config == null ? null : String.valueOf(config.getOrigUrl()));
        return args;
    }
}
