/*
 * Stand-in for the network SDK's network quality grades.
 */
package anetwork.channel.monitor.speed;

public enum NetworkSpeed {
    Slow, Fast
}
