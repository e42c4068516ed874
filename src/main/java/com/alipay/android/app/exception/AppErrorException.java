/*
 * Checked exception for application errors; the message carries the error code.
 */
package com.alipay.android.app.exception;

/**
 * 应用错误：消息里带错误码，如 "数据解析异常(203)"。
 */
public class AppErrorException extends Exception {

    public AppErrorException(String message) {
        super(message);
    }
}
