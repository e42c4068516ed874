/*
 * Defines key names for request arguments, and a helper that writes one key and value into a
 * caller's argument map.
 */
package com.ali.user.mobile.utils;

import java.util.Map;

public class SignHelper {
	public static String KEY_APPKEY = "appKey";
	public static String KEY_APPVERSION = "appVersion";
	public static String KEY_HAVANAID = "havanaId";
	public static String KEY_TIMESTAMP = "timestamp";
	public static String KEY_AUTOLOGINTOKEN = "autoLoginToken";
	public static String KEY_SDKVERSION = "sdkVersion";
	
	/**
	 * An existing entry for the key is overwritten.
	 */
	public static void addKey(Map<String, String> requestArgs, String key, String value) {
		requestArgs.put(key, value);
	}
}
