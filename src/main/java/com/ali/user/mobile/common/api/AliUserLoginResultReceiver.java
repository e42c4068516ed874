/*
 * Listens for "com.ali.user.login.biz.NOTIFYBIZ" broadcasts and forwards each login step to a
 * LoginBizNotifier. The "currentStep" extra picks one of four notifier calls. It passes either the
 * serialized "loginRes" response or the "loginFailCode" string. Other actions and unknown steps
 * are only logged.
 */
package com.ali.user.mobile.common.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.pnf.dex2jar;

/**
 * 登陆结果的回调
 */
public final class AliUserLoginResultReceiver extends BroadcastReceiver {

    private static final String TAG = "AliUserLoginResultReceiver";
    private LoginBizNotifier mLoginBizNotifier;

    public AliUserLoginResultReceiver(LoginBizNotifier loginBizNotifier) {
        mLoginBizNotifier = loginBizNotifier;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        String action = intent.getAction();
        AliUserLog.d(TAG, "action=" + action);
        // 登陆的action
        if ("com.ali.user.login.biz.NOTIFYBIZ"
                .equals(action)) {
            String step = intent
                    .getStringExtra("currentStep");
            AliUserLog.d(TAG, "step=" + step);

            // The extra is cast to MtopMloginServiceLoginResponseData; when it is absent, as in
            // the "loginPre" broadcast from LoginAndBindBusiness, null is passed on.
            MtopMloginServiceLoginResponseData loginData = (MtopMloginServiceLoginResponseData) intent
                    .getSerializableExtra("loginRes");

            if ("loginPre".equals(step)) {
                mLoginBizNotifier.preNotify(loginData);
            } else if ("loginPost".equals(step)) {
                mLoginBizNotifier.postNotify(loginData);
            } else if ("loginFail".equals(step)) {
                String code = intent.getStringExtra("loginFailCode");
                mLoginBizNotifier.failNotify(code);
            } else if ("loginCancel".equals(step)) {
                mLoginBizNotifier.cancelNotify();
            }
        }
    }
}
