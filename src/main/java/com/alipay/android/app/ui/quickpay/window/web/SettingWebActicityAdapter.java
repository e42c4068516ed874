/*
 * Hosts a web-style activity by delegating to the IActivityAdapter of the trade whose id arrives
 * as CallingPid. oncreate hides the soft keyboard, recovers that id from the saved state or the
 * launching intent, looks up the trade's local view adapter and forwards creation to it. When no
 * adapter can be found it reports an error for that trade and closes the activity. Key and stop
 * events are then forwarded to the adapter, and the remaining callbacks do nothing.
 */
package com.alipay.android.app.ui.quickpay.window.web;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.pay.IActivityAdapter;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.ResUtils;

public class SettingWebActicityAdapter implements IWebActivityAdapter {
    private Activity       mActivity;
    private IActivityAdapter mActivityAdapter;

    @Override
    public void oncreate(Bundle savedInstanceState, Activity activity) {
        mActivity = activity;
        mActivity.getWindow()
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                              | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        try {
            int pid = 0;
            if (savedInstanceState != null) {
                // Saved state is preferred so a recreated activity keeps the same trade; a missing
                // key reads as 0.
                pid = savedInstanceState.getInt("CallingPid");
            } else {
                // Without extras there is no trade id, so the activity closes before any lookup.
                if (mActivity.getIntent().getExtras() == null) {
                    mActivity.finish();
                    return;
                }
                pid = mActivity.getIntent().getExtras().getInt("CallingPid");
            }

            MspAssistUtil.onQuikpayActivityCreate(mActivity);

            // The adapter is looked up only once per instance; a later oncreate reuses it.
            if (mActivityAdapter == null) {

                initActivityAdapter(pid);
            }
            if (mActivityAdapter != null) {

                mActivityAdapter.oncreate(savedInstanceState, mActivity);
            } else {

                // Reaching here with an existing trade means it had no local view adapter,
                // reported with code 3; a missing trade was already reported with code 5 in
                // initActivityAdapter, so it is not reported twice.
                if (TradeManager.getInstance().getTradeByBizId(pid) != null) {
                    String msg = MspAssistUtil.getContext().getString(ResUtils.getStringId("mini_app_error"));
                    ExceptionUtils.sendUiMsgWhenException(pid, new AppErrorException(
                        ExceptionUtils.createExceptionMsg(msg, 3)));
                }
                mActivity.finish();
            }
        } catch (Exception e) {
            // Any failure during setup closes the activity and records the exception class under
            // the field cs.
            mActivity.finish();
            StatisticManager.putFieldError("cs", e.getClass().getName(), e);
        }
    }

    /**
     * Sets mActivityAdapter only when a trade with this id exists; otherwise it leaves the field
     * untouched and sends the code 5 error to that trade id.
     */
    private void initActivityAdapter(int pid) {
        TradeManager tradeManager = TradeManager.getInstance();
        Trade trade = tradeManager.getTradeByBizId(pid);
        if (null == trade) {

            String msg = MspAssistUtil.getContext().getString(ResUtils.getStringId("mini_app_error"));
            ExceptionUtils.sendUiMsgWhenException(pid, new AppErrorException(
                ExceptionUtils.createExceptionMsg(msg, 5)));
        } else {
            mActivityAdapter = trade.getLocalViewAdapter();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {
            // Returns true only when the delegate consumes the key; a missing delegate or any
            // throwable from it falls through to false so the activity handles the key itself.
            if (mActivityAdapter != null && mActivityAdapter.onKeyDown(keyCode, event)) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public void onStop() {
        if (mActivityAdapter != null) {
            mActivityAdapter.onStop();
        }
    }

    @Override
    public boolean onBackPressed() {

        return false;
    }

    @Override
    public void finish() {

    }

}
