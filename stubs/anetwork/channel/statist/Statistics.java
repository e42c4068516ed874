/*
 * Stand-in for the network SDK's statistics upload: network exceptions are logged.
 */
package anetwork.channel.statist;

import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

public class Statistics {

    public static void commitNetworkException(Map<String, String> args) {
        TBSdkLog.w("ANet.Statistics", "network exception " + args);
    }
}
