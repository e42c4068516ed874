/*
 * Plain mutable message holding a business id, type, code (mWhat), payload and an optional delay,
 * priority and callback. The fields are public and are set directly or through the constructors.
 */
package com.alipay.android.app.base.message;

public class MspMessage {

    /**
     * -1 means no delay was given. Posted as a delay, it acts as 0.
     */
    public long mDelay = -1;

    public int mPriority = -1;

    public int mBizId;

    public int mType;

    public int mWhat;

    public Object mObj;

    public IMessageCallback mCallback;

    public MspMessage() {

    }

    public MspMessage(int bizId, int type, int what, Object content) {
        mBizId = bizId;
        mType = type;
        mWhat = what;
        mObj = content;
    }

    /**
     * The int delay is widened to long. Priority and callback are left at their defaults.
     */
    public MspMessage(int bizId, int type, int what, Object content, int delay) {
        mBizId = bizId;
        mType = type;
        mWhat = what;
        mObj = content;
        mDelay = delay;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Priority and callback are left out of the string, and a null payload prints as "null".
        return "bizId = " + mBizId + ";" + "mType = " + mType + ";" + "mWhat = " + mWhat + ";" + "mDelay = " + mDelay + ";" + "mObj = "
                + mObj;
    }
}
