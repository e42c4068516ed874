/*
 * String helpers. parseLong trims first and turns null, blank or non-numeric input into 0, so " 42
 * " gives 42.
 */
package com.taobao.orange.util;

public class StringUtil {

    /** 不是数字时为0 **/
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }
}
