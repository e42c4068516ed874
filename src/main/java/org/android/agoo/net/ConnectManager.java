/*
 * Names the active network from the Context's ConnectivityManager: "wifi", or a mobile subtype. It
 * gives null when nothing is connected or the lookup throws.
 */
package org.android.agoo.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络的类型
 */
public class ConnectManager {

	private final Context mContext;

	public ConnectManager(Context context) {
		mContext = context;
	}

	/**
	 * @return "wifi"，移动网络为其子类型名（如 "lte"），无网络为null
	 */
	public String getNetType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return null;
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			String subtype = info.getSubtypeName();
			// A mobile network with no subtype name becomes "mobile"; otherwise the name is
			// lowercased, e.g. "LTE" gives "lte".
			return subtype == null || subtype.length() == 0 ? "mobile" : subtype.toLowerCase();
		} catch (Throwable t) {
			return null;
		}
	}
}
