/*
 * Delegates 3DES encryption of strings or byte arrays to TriDesImpl.
 */
package com.alipay.android.app.encrypt;

import com.alipay.android.app.statistic.TriDesImpl;

/**
 * 3DES 加密，密钥为 24 位字符串。
 */
public class TriDes {

    public static String encrypt(String key, String text) {
        return TriDesImpl.encrypt(key, text);
    }

    public static byte[] encrypt(String key, byte[] data) {
        return TriDesImpl.encrypt(key, data);
    }
}
