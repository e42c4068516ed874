/*
 * Message subscriber: the bus calls update only when getType equals the message's mType.
 */
package com.alipay.android.app.base.message;

/**
 * 订阅某一类（mType）消息的处理者。
 */
public interface IObserver {

    void update(ISubject subject, MspMessage msg);

    int getType();
}
