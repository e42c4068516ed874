/*
 * Handed to OnSendCallback.onSend so the sender can report success or failure back to the caller.
 */
package com.ali.user.mobile.ui.widget;

/**
 * 发送短信验证码的结果：成功开始倒计时，失败恢复发送按钮
 */
public interface SendResultCallback {
    void onSuccess();

    void onFail();
}
