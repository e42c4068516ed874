package com.alipay.android.app.ui.quickpay.util;

/**
 * 本次提交的网络错误标记和错误码（由页面动作的 neec 给出）。
 */
public class ResultCodeInstance {
    private static final ResultCodeInstance sInstance = new ResultCodeInstance();

    private boolean mNetError;
    private String mErrorCode;

    public static ResultCodeInstance getInstance() {
        return sInstance;
    }

    public void setNetError(boolean netError) {
        mNetError = netError;
    }

    public void setNetErrorCode(String code) {
        mErrorCode = code;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void dispose() {
        mNetError = false;
        mErrorCode = null;
    }
}
