/*
 * Runs a payment off the main thread. pay starts a thread that calls startTrade, which sets up
 * global state and statistics, creates the trade and its window manager, sends the start message
 * to the trade logic and waits for the trade's result string. parseResult splits that string into
 * items such as resultStatus, memo and result. The listener is then called on the main looper,
 * with success only when the status is 9000.
 */
package com.alipay.android.app.pay;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.logic.TradeLogicManager;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.Utils;

/**
 * 支付入口：pay 在后台线程上跑一笔交易（收银台窗口、请求循环），结束后在主线程回调监听者。
 * 结果串形如 resultStatus={9000};memo={..};result={..}；9000 回调 onPaySuccess，其余 onPayFailed。
 */
public class PayTask {

    public interface OnPayListener {
        void onPaySuccess(Context context, String resultStatus, String memo, String result);

        void onPayFailed(Context context, String resultStatus, String memo, String result);
    }

    /**
     * Each item is name={value}, preceded by the string's start or by ";". The lazy value ends at
     * the first "}" that is followed by another ";name={" or by the end, so a value may itself
     * contain braces.
     */
    private static final Pattern RESULT_ITEM = Pattern.compile("(?:^|;)(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)");

    private final Activity mActivity;
    private final OnPayListener mListener;

    public PayTask(Activity activity, OnPayListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void pay(final String orderInfo, final String ext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = parseResult(startTrade(mActivity, orderInfo));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        // The status is compared as text, so a missing resultStatus, as after a
                        // null result string, goes to onPayFailed.
                        if (TextUtils.equals(status, String.valueOf(ResultStatus.SUCCEEDED.getStatus()))) {
                            mListener.onPaySuccess(mActivity, status, result.get("memo"), result.get("result"));
                        } else {
                            mListener.onPayFailed(mActivity, status, result.get("memo"), result.get("result"));
                        }
                    }
                });
            }
        }, "msp-pay").start();
    }

    /** 开一笔交易并等到它结束，返回结果串；空订单直接是参数错误。 */
    public static String startTrade(Context context, String orderInfo) {
        GlobalContext.getInstance().init(context, MspConfig.getInstance());
        StatisticManager.initialize(0, orderInfo);
        StatisticManager.onPayStart();
        if (TextUtils.isEmpty(orderInfo)) {
            // An empty order returns a 4001 parameter-error result at once, without creating a
            // trade or a window manager.
            return FlybirdWindowFrame.getCallResult(ResultStatus.PARAMS_ERROR.getMemo(),
                    String.valueOf(ResultStatus.PARAMS_ERROR.getStatus()), "");
        }
        Trade trade = TradeManager.getInstance().createTrade(orderInfo);
        FlyBirdTradeUiManager.getInstance().createWindowManager(trade.getBizId(), orderInfo);
        // Type 11 with code 2000 is handled by TradeLogicManager, whose update starts the main
        // cashier request.
        MsgSubject.getInstance().distributeMessage(
                new MspMessage(trade.getBizId(), 11, TradeLogicManager.WHAT_START, null));
        String result = null;
        try {
            result = trade.getPayResult().waitResult();
        } catch (InterruptedException e) {
            // On interruption the result stays null, and the fallback below supplies the string.
            LogUtils.printExceptionStackTrace(e);
        }
        // An empty or missing result is replaced by Utils.getCallResult for this trade's bizId.
        return TextUtils.isEmpty(result) ? Utils.getCallResult(trade.getBizId()) : result;
    }

    /** 拆开结果串的各项，如 resultStatus、memo、result。 */
    public static Map<String, String> parseResult(String result) {
        Map<String, String> items = new HashMap<String, String>();
        // A null string matches nothing and gives an empty map. Example:
        // resultStatus={9000};memo={};result={x} gives resultStatus=9000, an empty memo and
        // result=x.
        Matcher m = RESULT_ITEM.matcher(result == null ? "" : result);
        while (m.find()) {
            items.put(m.group(1), m.group(2));
        }
        return items;
    }
}
