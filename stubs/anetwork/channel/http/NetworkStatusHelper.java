/*
 * Stand-in for the network SDK's network status: read from the ConnectivityManager of
 * NetworkSdkSetting.context; NONE before there is one. Later statuses are better ones.
 */
package anetwork.channel.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkStatusHelper {

    public enum NetworkStatus {
        NONE, NO, G2, G3, G4, WIFI;

        public boolean isMobile() {
            return this == G2 || this == G3 || this == G4;
        }
    }

    private static NetworkInfo activeNetwork() {
        try {
            return ((ConnectivityManager) NetworkSdkSetting.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static NetworkStatus getStatus() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return NetworkSdkSetting.context == null ? NetworkStatus.NONE : NetworkStatus.NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkStatus.WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkStatus.G2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkStatus.G4;
            default:
                return NetworkStatus.G3;
        }
    }

    /** "wifi", or the mobile access point name in lower case (e.g. cmwap); "" without a network. */
    public static String getNetType() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return "";
        }
        String name = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getExtraInfo();
        return name == null ? "" : name.toLowerCase();
    }
}
