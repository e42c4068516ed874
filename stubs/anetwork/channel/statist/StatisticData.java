/*
 * Stand-in for the network SDK's per-request statistics: the kind of timeout that ended it.
 */
package anetwork.channel.statist;

public class StatisticData {

    public String timeoutType;
}
