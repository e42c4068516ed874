/*
 * Reports whether the active network is a connected Wi-Fi link.
 */
package com.alipay.apmobilesecuritysdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断
 */
public class ConnectivitySpeed {

	/**
	 * 当前连接的网络是Wi-Fi时为true
	 */
	public static boolean isConnectedWifi(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
		} catch (Throwable t) {
			// Any failure, such as a null context or a denied permission, counts as not on Wi-Fi.
			return false;
		}
	}
}
