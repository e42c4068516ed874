/*
 * Stand-in for the network library's connection kinds.
 */
package anet.channel.entity;

public enum ConnType {
    HTTP, HTTPS, SPDY, SPDY_CDN_0RTT, SPDY_CDN_1RTT
}
