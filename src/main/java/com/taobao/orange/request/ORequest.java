/*
 * Base for synchronous fetches of a T; callers run syncRequest, then read the success flag, error
 * code and message.
 */
package com.taobao.orange.request;

public abstract class ORequest<T> {
    public int mErrorCode = 8002;
    public String mErrorMsg = "";
    public boolean mIsSucess = false;

    public abstract T syncRequest();

    public boolean isSuccess() {
        return mIsSucess;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
