package com.alibaba.mtl.appmonitor.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * Null, "" and whitespace only are blank.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }
}
