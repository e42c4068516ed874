/*
 * Null-tolerant string helpers: in equals two nulls match, and in isEmpty null counts as empty.
 */
package com.ali.user.mobile.utils;

public class StringUtil {
	public static boolean equals(String s1, String s2) {
		if (s1 == s2) {
			return true;
		}
		if (s1 == null || s2 == null) {
			return false;
		}
		return s1.equals(s2);
	}
	
	public static boolean isEmpty(String str){
		return str ==null || str.length()==0;
	}
}
