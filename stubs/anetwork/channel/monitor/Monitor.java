/*
 * Stand-in for the network SDK's network monitor: with NetworkSdkSetting.context set, the first listener
 * registers a receiver of the system's connectivity broadcast, and each broadcast hands the new
 * NetworkStatusHelper status to every listener.
 */
package anetwork.channel.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import anetwork.channel.http.NetworkSdkSetting;
import anetwork.channel.http.NetworkStatusHelper;

public class Monitor {

    private static final List<INetworkStatusListener> listeners = new CopyOnWriteArrayList<INetworkStatusListener>();
    private static boolean receiving;

    public static synchronized void addListener(INetworkStatusListener listener) {
        listeners.add(listener);
        if (!receiving && NetworkSdkSetting.context != null) {
            receiving = true;
            NetworkSdkSetting.context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    NetworkStatusHelper.NetworkStatus status = NetworkStatusHelper.getStatus();
                    for (INetworkStatusListener l : listeners) {
                        l.onNetworkStatusChanged(status);
                    }
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
