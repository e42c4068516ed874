/*
 * Keeps the SDK's settings in private shared preferences: the time the last apdid was issued (read by
 * TokenStorage.isTokenValid) and the log switch that the server sends (read by LogUploadManager).
 */
package com.alipay.apmobilesecuritysdk.apdid;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStorage {
	private static final String SETTINGS_PREFS_NAME = "vkey_settings";
	private static final String KEY_APDID_VALID_TIME = "apdid_valid_time";
	private static final String KEY_LOG_SWITCH = "log_switch";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 上次生成apdid的时间，未生成过为0
	 */
	public static long getApdidValidTime(Context context) {
		return prefs(context).getLong(KEY_APDID_VALID_TIME, 0L);
	}

	public static void setApdidValidTime(Context context, long time) {
		prefs(context).edit().putLong(KEY_APDID_VALID_TIME, time).commit();
	}

	/**
	 * 日志上传开关，默认关闭
	 */
	public static boolean getLogSwitch(Context context) {
		return prefs(context).getBoolean(KEY_LOG_SWITCH, false);
	}

	public static void setLogSwitch(Context context, boolean logSwitch) {
		prefs(context).edit().putBoolean(KEY_LOG_SWITCH, logSwitch).commit();
	}
}
