package com.alipay.android.app.ui.quickpay.window;

/**
 * 原生界面表单。
 */
public interface IUIForm {
}
