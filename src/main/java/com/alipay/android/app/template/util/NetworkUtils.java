/*
 * Decides from the active network whether the device is on a 2G-class mobile link.
 */
package com.alipay.android.app.template.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络判断：是否 2G 移动网络（此时模板下载只排队不等待）。
 */
public class NetworkUtils {
	public static boolean is2GMobileNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service, no active network and a non-mobile type all count as not 2G.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		// Only the GPRS, EDGE, CDMA and 1xRTT subtypes count; UMTS, LTE and every other subtype
		// return false.
		int type = info.getSubtype();
		return type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_EDGE
				|| type == TelephonyManager.NETWORK_TYPE_CDMA || type == TelephonyManager.NETWORK_TYPE_1xRTT;
	}
}
