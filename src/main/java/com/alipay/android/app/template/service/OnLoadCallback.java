package com.alipay.android.app.template.service;

/**
 * 模板页面加载完成的回调。
 */
public interface OnLoadCallback {
}
