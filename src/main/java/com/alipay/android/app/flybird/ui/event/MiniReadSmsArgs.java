/*
 * Arguments and result callbacks for reading an SMS verification code.
 */
package com.alipay.android.app.flybird.ui.event;

/**
 * 读短信验证码的参数和结果回调。
 */
public interface MiniReadSmsArgs {

    String getDataByKey(String key);

    void readSuccess(String data);

    void reSendSuccess();
}
