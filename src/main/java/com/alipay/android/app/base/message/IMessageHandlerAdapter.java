/*
 * Handler for trade-UI (type 16) messages; execute may throw JSONException on a malformed payload.
 */
package com.alipay.android.app.base.message;

import com.alipay.android.app.json.JSONException;

/**
 * 交易界面类（16 类）消息的处理。
 */
public interface IMessageHandlerAdapter {

    void execute(MspMessage msg) throws JSONException;
}
