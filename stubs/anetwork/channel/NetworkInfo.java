/*
 * Stand-in for the network SDK's network report: the active network's type, subtype and state as text,
 * handed to the listener on a worker thread.
 */
package anetwork.channel;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkInfo {

    public interface NetworkInfoListener {
        void onFinished(String result);
    }

    public static void getNetworkInfo(final Context context, final NetworkInfoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                android.net.NetworkInfo info = null;
                try {
                    info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                } catch (RuntimeException e) {
                    // no context or no connectivity service: reported as no network
                }
                listener.onFinished(info == null ? "network=none" : "network=" + info.getTypeName() + ", subtype="
                        + info.getSubtypeName() + ", state=" + info.getState());
            }
        }, "NetworkInfo").start();
    }
}
