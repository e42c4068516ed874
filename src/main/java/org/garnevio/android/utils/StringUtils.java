package org.garnevio.android.utils;

/**
 * String helpers. StringUtils2 and StringUtil are the same helpers under the names other files use.
 */
public class StringUtils {

	/**
	 * Only null and "" are empty; whitespace is not.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() <= 0;
	}

	/**
	 * Null gives "", anything else its text, e.g. Integer 7 gives "7".
	 */
	public static String convertObjectToString(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
