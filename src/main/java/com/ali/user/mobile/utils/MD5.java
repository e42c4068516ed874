/*
 * Hashes the UTF-8 bytes of the text with MD5 and returns 32 lowercase hex digits.
 */
package com.ali.user.mobile.utils;

import java.security.MessageDigest;

/**
 * 小写32位MD5，用作图片缓存的key
 */
public class MD5 {
    public static String getMD5(String text) {
        try {
            // String.valueOf turns null into the string "null", which is then hashed.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // On any failure this falls back to the decimal hashCode, which is not 32 hex digits.
            return String.valueOf(text.hashCode());
        }
    }
}
