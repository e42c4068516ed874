package com.alipay.android.app.ui.quickpay.window;

/**
 * 打开的 Activity 返回结果时的接收者。
 */
public interface OnResultReceived {
}
