package org.garnevio.support.codec.binary.base64;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public class Base64Codec {

	public static String encodeToString(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Bad input throws IllegalArgumentException.
	 */
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
