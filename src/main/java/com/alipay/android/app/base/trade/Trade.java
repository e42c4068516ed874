/*
 * Holds one payment in progress: its bizId, the order string, the end code from the server, a
 * keyboard status and a lazily created local-view adapter. A paying thread blocks in
 * PayResult.waitResult. exit tears down the window manager and logic data, records and submits
 * statistics, then releases that thread. The result string should be set before exit, because exit
 * reads it for statistics and the waiter returns it.
 */
package com.alipay.android.app.base.trade;

import com.alipay.android.app.IAlipayCallback;
import com.alipay.android.app.IRemoteCallback;
import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.pay.IActivityAdapter;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.window.FlybirdLocalViewActivityAdapter;
import com.alipay.android.app.logic.TradeLogicManager;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.GlobalContext;

/**
 * 一笔交易：业务 id、订单串、结束码和等待结果的 PayResult。exit 收起界面、提交统计并唤醒等结果的人。
 */
public class Trade {

    /** 交易结果，支付线程在这里等待。 */
    public static class PayResult {
        /**
         * Set by setResult, possibly several times; waitResult returns the last value written
         * before done.
         */
        private String mResult;
        /**
         * Once true it is never reset, so every later waitResult call returns immediately.
         */
        private boolean mDone;

        public synchronized void setResult(String result) {
            mResult = result;
        }

        synchronized void done() {
            mDone = true;
            // notifyAll wakes every thread waiting on this result, not just one.
            notifyAll();
        }

        /** 等到交易结束，返回结果串。 */
        public synchronized String waitResult() throws InterruptedException {
            // The loop guards against spurious wakeups. setResult alone does not release a waiter;
            // only done does.
            while (!mDone) {
                wait();
            }
            return mResult;
        }
    }

    private final int mBizId;
    private final String mExternalInfo;
    private final PayResult mPayResult = new PayResult();
    private String mEndCode;
    /**
     * Stays -1 until setKeyboardStatus is called.
     */
    private int mKeyboardStatus = -1;
    private IActivityAdapter mLocalViewAdapter;

    public Trade(int bizId, String externalInfo) {
        mBizId = bizId;
        mExternalInfo = externalInfo;
    }

    public int getBizId() {
        return mBizId;
    }

    public String getExternalInfo() {
        return mExternalInfo;
    }

    public PayResult getPayResult() {
        return mPayResult;
    }

    /** 应用内的交易不经远程回调启动界面。 */
    public IAlipayCallback getAlipayCallback() {
        return null;
    }

    public IRemoteCallback getRemoteCallback() {
        return null;
    }

    /** 服务端给出结束码的帧的结果串；没有时为空。 */
    public String getmEndCode() {
        return mEndCode;
    }

    public void setmEndCode(String endCode) {
        mEndCode = endCode;
    }

    public boolean isNoLoading() {
        return false;
    }

    /** 指纹支付标记在此无人读取。 */
    public void setIsFingerPay(boolean fingerPay) {
    }

    public int getKeyboardStatus() {
        return mKeyboardStatus;
    }

    public void setKeyboardStatus(int status) {
        mKeyboardStatus = status;
    }

    /**
     * Synchronized lazy creation, so concurrent callers all get the same adapter.
     */
    public synchronized IActivityAdapter getLocalViewAdapter() {
        if (mLocalViewAdapter == null) {
            mLocalViewAdapter = new FlybirdLocalViewActivityAdapter();
        }
        return mLocalViewAdapter;
    }

    /** 交易结束：收起界面，提交本次统计，唤醒等待结果的支付线程。 */
    public void exit() {
        // A second exit finds no manager and skips disposal, but still submits statistics and
        // calls done again.
        FlybirdWindowManager wm = FlyBirdTradeUiManager.getInstance().removeWindowManager(mBizId);
        if (wm != null) {
            wm.dispose();
        }
        TradeLogicManager.getInstance().removeLogicData(mBizId);
        // A null result is recorded as an empty string.
        StatisticManager.putFieldResult(mPayResult.mResult == null ? "" : mPayResult.mResult,
                GlobalContext.getCurrentWinTpName());
        StatisticManager.submit();
        MspAssistUtil.onPayFinish(0);
        // Done comes last, so a waiting payer resumes only after UI teardown and statistics
        // submission.
        mPayResult.done();
    }
}
