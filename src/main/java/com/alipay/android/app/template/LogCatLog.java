/*
 * Thin wrappers over android.util.Log; messages pass through String.valueOf, so a null message
 * prints "null" instead of failing.
 */
package com.alipay.android.app.template;

import android.util.Log;

/**
 * 模板模块的 logcat 输出。
 */
public class LogCatLog {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable e) {
		Log.e(tag, "", e);
	}

	public static void e(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}
}
