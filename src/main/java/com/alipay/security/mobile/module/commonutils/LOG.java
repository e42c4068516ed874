/*
 * Writes exceptions with their stack trace to the Android log at warning level under one tag; null
 * is ignored.
 */
package com.alipay.security.mobile.module.commonutils;

import android.util.Log;

/**
 * 安全SDK的日志输出
 */
public class LOG {
	private static final String TAG = "SecuritySdk";

	public static void logException(Throwable t) {
		if (t != null) {
			Log.w(TAG, t.toString(), t);
		}
	}
}
