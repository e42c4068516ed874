/*
 * Invoked when sending a code is requested; the implementer reports the outcome through the
 * callback it receives.
 */
package com.ali.user.mobile.ui.widget;

/**
 * 点击发送短信验证码时回调，发送完后通过 SendResultCallback 告知结果
 */
public interface OnSendCallback {
    void onSend(SendResultCallback callback);
}
