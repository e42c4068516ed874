/*
 * Unchecked exception carrying a numeric code and a message; the message-only constructor uses
 * code 0.
 */
package com.ali.user.mobile.rpc.exception;

/**
 * 网关调用异常，code为网关或网络的错误码(见SDKDialogHelper的处理)
 */
public class RpcException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private int mCode;
    private String mMsg;

    /**
     * A null code fails with NullPointerException when it is unboxed into mCode.
     */
    public RpcException(Integer code, String msg) {
        super(msg);
        mCode = code;
        mMsg = msg;
    }

    public RpcException(String msg) {
        this(0, msg);
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
