/*
 * Entry point of the login SDK. Static fields hold the UI config and the login callback,
 * registOnLoginCaller wires the callback to local broadcasts, and setupLogn opens the login
 * activity. Registering again first unregisters both earlier receivers, so only one pair listens
 * at a time. The callback is DefaultLoginCaller at start and whenever null is passed.
 */
package com.ali.user.mobile.common.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.login.DefaultLoginCaller;
import com.ali.user.mobile.login.NotifyActions;
import com.ali.user.mobile.login.OnLoginCaller;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.custom.config.LoginUIConfig;

/**
 * 登录SDK的入口：注册登录结果的回调、界面定制，打开登录页
 */
public class AliUserLogin {
    private static final String TAG = "AliUserLogin";
    /** 界面定制，LoginActivity 从这里取登录fragment */
    public static LoginUIConfig mUIConfig;
    /** 登录结果的回调，未注册时用默认实现 */
    public static OnLoginCaller mLoginCaller = new DefaultLoginCaller();

    private static BroadcastReceiver sBizReceiver;
    private static BroadcastReceiver sFinishReceiver;

    /**
     * 注册登录回调：登录过程的通知(NOTIFYBIZ)交给caller，caller处理完的取消、失败再以
     * com.ali.user.sdk.login.CANCEL/FAIL 广播出去
     */
    public static synchronized void registOnLoginCaller(Context context, OnLoginCaller loginCaller) {
        mLoginCaller = loginCaller == null ? new DefaultLoginCaller() : loginCaller;
        // The application context keeps the receivers from holding the caller's activity, and the
        // finish receiver captures this same manager to send on.
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        // Both receivers are always set together, so a non-null sBizReceiver means sFinishReceiver
        // is registered too.
        if (sBizReceiver != null) {
            manager.unregisterReceiver(sBizReceiver);
            manager.unregisterReceiver(sFinishReceiver);
        }
        sBizReceiver = new AliUserLoginResultReceiver(new LoginBizNotifier(context.getApplicationContext(), mLoginCaller));
        manager.registerReceiver(sBizReceiver, new IntentFilter(NotifyActions.LOGIN_NOTIFY_BIZ));
        sFinishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String step = intent.getStringExtra(NotifyActions.CURRENTSTEP);
                AliUserLog.d(TAG, "finish step=" + step);
                // Steps other than cancel-finish and fail-finish are only logged.
                if (NotifyActions.LOGIN_CANCEL_FINISH.equals(step)) {
                    manager.sendBroadcast(new Intent("com.ali.user.sdk.login.CANCEL"));
                } else if (NotifyActions.LOGIN_FAIL_FINISH.equals(step)) {
                    manager.sendBroadcast(new Intent("com.ali.user.sdk.login.FAIL"));
                }
            }
        };
        manager.registerReceiver(sFinishReceiver, new IntentFilter(NotifyActions.BIZ_NOTIFY_LOGIN));
    }

    /**
     * 打开登录页
     */
    public void setupLogn(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A non-activity context, such as the application, has no task to start the activity in,
        // so NEW_TASK is added; without it, startActivity fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
