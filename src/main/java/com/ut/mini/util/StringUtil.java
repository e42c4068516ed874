package com.ut.mini.util;

/**
 * String helpers.
 */
public class StringUtil {

	/**
	 * Only null and "" are empty.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
