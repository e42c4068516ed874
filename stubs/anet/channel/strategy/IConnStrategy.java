/*
 * Stand-in for the network library's connection strategy: how to reach a host (kind, IP, port).
 */
package anet.channel.strategy;

import anet.channel.entity.ConnType;

public interface IConnStrategy {
    ConnType getConnType();

    String getIp();

    int getPort();
}
