package com.alipay.android.app.json;

/**
 * SDK 的 JSON 异常；非受检，调用方在 try 之外也能直接构造和写入 JSON。
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
