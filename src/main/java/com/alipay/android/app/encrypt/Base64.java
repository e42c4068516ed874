/*
 * Thin wrapper over android.util.Base64 for this package.
 */
package com.alipay.android.app.encrypt;

/**
 * Base64 编解码。
 */
public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }

    /**
     * NO_WRAP keeps the encoded output on one line; decode uses the DEFAULT flags.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
