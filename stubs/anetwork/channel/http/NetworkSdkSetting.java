/*
 * Stand-in for the network SDK's settings: the context that DegradableNetwork is built with.
 */
package anetwork.channel.http;

import android.content.Context;

public class NetworkSdkSetting {

    public static Context context;
}
