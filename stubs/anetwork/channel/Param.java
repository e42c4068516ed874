/*
 * Stand-in for the network SDK's request query parameter.
 */
package anetwork.channel;

public interface Param {
    String getKey();

    String getValue();
}
