package org.garnevio.android.utils;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * Hash helpers.
 */
public class HashUtil {

	/**
	 * A stable CRC32 of the UTF-8 text, the same on every device; null hashes as "".
	 */
	public static long hash(String text) {
		CRC32 crc = new CRC32();
		try {
			crc.update((text == null ? "" : text).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			crc.update((text == null ? "" : text).getBytes());
		}
		return crc.getValue();
	}
}
