/*
 * Joins array elements with single spaces; a null element appears as "null".
 */
package org.android.agoo.util;

/**
 * 字符串工具
 */
public final class StringUtils {

	private StringUtils() {
	}

	/** 以空格连接各元素，null数组为空串 **/
	public static String toString(Object[] objects) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; objects != null && i < objects.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(objects[i]);
		}
		return sb.toString();
	}
}
