package com.ut.mini.util;

import android.util.Base64;

/**
 * Base64 to text with android.util.Base64 flags (2 = NO_WRAP).
 */
public class Base64Encoder {

	public static String encode(byte[] data, int flags) {
		return Base64.encodeToString(data, flags);
	}
}
