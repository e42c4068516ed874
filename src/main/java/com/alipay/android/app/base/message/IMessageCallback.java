package com.alipay.android.app.base.message;

/**
 * 消息处理完成后的回调。
 */
public interface IMessageCallback {
}
