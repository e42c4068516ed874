package com.ut.mini.core;

import android.content.Context;

import com.ut.mini.UTMCLogFieldsScheme;

import java.util.HashMap;
import java.util.Map;

/**
 * App version, OS ("a" for Android) and utdid, keyed by their UTMCLogFieldsScheme names; "" for what
 * cannot be read.
 */
public class DeviceInfo {

	public static Map<String, String> getDeviceInfo(Context context) {
		Map<String, String> info = new HashMap<String, String>();
		String appVersion = "";
		String utdid = null;
		if (context != null) {
			try {
				appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			utdid = com.ta.utdid2.device.UTDevice.getUtdid(context);
		}
		info.put(UTMCLogFieldsScheme.APPVERSION.toString(), appVersion == null ? "" : appVersion);
		info.put(UTMCLogFieldsScheme.OS.toString(), "a");
		info.put(UTMCLogFieldsScheme.UTDID.toString(), utdid == null ? "" : utdid);
		return info;
	}
}
