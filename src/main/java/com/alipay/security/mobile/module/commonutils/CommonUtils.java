/*
 * Checks whether a string is blank, meaning null or made only of whitespace, so both "" and " \t"
 * count as blank.
 */
package com.alipay.security.mobile.module.commonutils;

/**
 * 字符串判空工具
 */
public class CommonUtils {

	/**
	 * null、空串或只含空白字符时为true
	 */
	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
