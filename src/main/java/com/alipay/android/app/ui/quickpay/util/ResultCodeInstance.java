/*
 * Singleton holding one error code string, set by setNetErrorCode, read by getErrorCode and reset
 * to null by dispose.
 */
package com.alipay.android.app.ui.quickpay.util;

/**
 * 本次提交的错误码（由页面动作的 neec 给出）；网络错误标记在此无人读取。
 */
public class ResultCodeInstance {
    private static final ResultCodeInstance sInstance = new ResultCodeInstance();

    /**
     * Null until first set and again after dispose.
     */
    private String mErrorCode;

    public static ResultCodeInstance getInstance() {
        return sInstance;
    }

    public void setNetError(boolean netError) {
    }

    public void setNetErrorCode(String code) {
        mErrorCode = code;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void dispose() {
        mErrorCode = null;
    }
}
