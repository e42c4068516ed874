/*
 * Stand-in for the network SDK's network change listener.
 */
package anetwork.channel.monitor;

import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.monitor.speed.NetworkSpeed;

public interface INetworkStatusListener {
    void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus newStatus);

    void onNetworkQualityChanged(NetworkSpeed speed);
}
