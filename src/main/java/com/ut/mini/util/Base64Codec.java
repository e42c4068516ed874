/*
 * Passes bytes straight to android.util.Base64 with the caller's flags unchanged, and returns
 * bytes rather than text.
 */
package com.ut.mini.util;

import android.util.Base64;

/**
 * Base64 with android.util.Base64 flags (2 = NO_WRAP).
 */
public class Base64Codec {

	public static byte[] encode(byte[] data, int flags) {
		return Base64.encode(data, flags);
	}

	public static byte[] decode(byte[] data, int flags) {
		return Base64.decode(data, flags);
	}
}
