/*
 * Checked exception for network errors, carrying a numeric error code alongside the message.
 */
package com.alipay.android.app.exception;

/**
 * 网络错误：请求收银台失败时抛出，窗口管理器据此弹出重试框。
 */
public class NetErrorException extends Exception {

    /**
     * Set once at construction; getErrorCode returns it unchanged.
     */
    private final int mErrorCode;

    public NetErrorException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
