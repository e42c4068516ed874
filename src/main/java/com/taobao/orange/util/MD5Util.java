/*
 * Each digest byte splits into its high and low nibble, each mapped by Character.forDigit, so byte
 * 0x0a gives "0a" and the result always has 32 characters. Any exception, including null input,
 * yields null.
 */
package com.taobao.orange.util;

import java.security.MessageDigest;

public class MD5Util {

    /** UTF-8字节的MD5，小写十六进制 **/
    public static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
