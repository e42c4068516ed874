/*
 * Reads and writes single string values in a named private SharedPreferences file.
 */
package com.alipay.security.mobile.module.localstorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 私有SharedPreferences的读写
 */
public class SharePreferenceStorage {

	public static String getDataFromSharePreference(Context context, String fileName, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// defValue is returned when the key is absent.
		return sp.getString(key, defValue);
	}

	public static void writeDataToSharePreference(Context context, String fileName, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is saved before the method returns.
		sp.edit().putString(key, value).commit();
	}
}
