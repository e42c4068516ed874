package com.alipay.android.app.base.message;

/**
 * 消息的发布者。
 */
public interface ISubject {
}
