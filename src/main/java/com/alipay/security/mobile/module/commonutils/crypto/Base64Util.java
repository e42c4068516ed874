/*
 * Encodes bytes as standard Base64 on one line, with no line breaks.
 */
package com.alipay.security.mobile.module.commonutils.crypto;

import android.util.Base64;

/**
 * Base64编码（不换行）
 */
public class Base64Util {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
