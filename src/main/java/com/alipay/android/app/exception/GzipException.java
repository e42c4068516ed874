/*
 * Checked exception for a failure to compress or decompress a message.
 */
package com.alipay.android.app.exception;

/**
 * 报文压缩或解压失败。
 */
public class GzipException extends Exception {

    public GzipException(String message) {
        super(message);
    }
}
