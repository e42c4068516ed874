/*
 * Holds one trade's request state, which TradeLogicManager creates per bizId and updates after
 * each request; the session starts empty.
 */
package com.alipay.android.app.logic;

import com.alipay.android.app.json.JSONObject;

/**
 * 一笔交易的请求状态：收银台会话、最后一次请求（重试用）和服务端给的交易号。
 */
public class TradeLogicData {

    private String mTradeNo;
    String mSession = "";
    JSONObject mLastAction;
    JSONObject mLastParams;

    public String getmTradeNo() {
        return mTradeNo;
    }

    void setmTradeNo(String tradeNo) {
        mTradeNo = tradeNo;
    }
}
