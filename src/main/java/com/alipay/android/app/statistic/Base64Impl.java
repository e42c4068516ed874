/*
 * Base64 helpers built on Android's codec; encoding uses NO_WRAP, so the output is a single line.
 */
package com.alipay.android.app.statistic;

import android.util.Base64;

/**
 * 日志加密用的 Base64（不换行）。
 */
public class Base64Impl {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
