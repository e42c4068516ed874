/*
 * Hands login steps to an OnLoginCaller and reports each step's completion as a local broadcast.
 * Each of the four notify methods gives the caller an AbsNotifyFinishCaller. When the caller
 * invokes notifyPacelable, an intent with action "com.ali.user.login.biz.NOTIFYLOGIN" goes out
 * through LocalBroadcastManager. Its "currentStep" is preFinish, postFinish, failFinish or
 * cancelFinish. Completion is therefore asynchronous and is sent only if the caller calls back.
 */
package com.ali.user.mobile.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.OnLoginCaller;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.pnf.dex2jar;

public class LoginBizNotifier {

    private OnLoginCaller mLoginCaller;
    private LocalBroadcastManager mLocalBroadcastManager;
    private Context mContext;

    public LoginBizNotifier(Context context, OnLoginCaller loginCaller) {
        mLoginCaller = loginCaller;
        mContext = context;
        // LocalBroadcastManager delivers these intents only to receivers inside this app's
        // process.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    /**
     * 登陆拦截
     */
    public void preNotify(MtopMloginServiceLoginResponseData unifyLoginRes) {
        dex2jar.b(dex2jar.a() ? 1 : 0);

        // The caller decides on the intercepted response, and the Parcelable it returns is
        // broadcast as "bizRes".
        mLoginCaller.filterLogin(unifyLoginRes, new AbsNotifyFinishCaller() {

            @Override
            public void notifyPacelable(Parcelable parcelable) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                Intent intent = new Intent(
                        "com.ali.user.login.biz.NOTIFYLOGIN");
                intent.putExtra(
                        "currentStep",
                        "preFinish");
                intent.putExtra("bizRes",
                        parcelable);
                mLocalBroadcastManager.sendBroadcast(intent);
            }
        });

    }

    /**
     * 正向处理出来最终的参数
     */
    public void postNotify(MtopMloginServiceLoginResponseData unifyLoginRes) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // The caller's final Parcelable for a finished login is broadcast as "bizRes" with step
        // postFinish.
        mLoginCaller.postFinishLogin(unifyLoginRes, new AbsNotifyFinishCaller() {
            @Override
            public void notifyPacelable(Parcelable parcelable) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                Intent intent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                intent.putExtra(
                        "currentStep",
                        "postFinish");
                intent.putExtra("bizRes",
                        parcelable);
                mLocalBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    public void failNotify(final String errorCode) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // errorCode is final so the callback can send it back as "loginFailCode" next to the
        // caller's Parcelable.
        mLoginCaller.failLogin(errorCode, new AbsNotifyFinishCaller() {
            @Override
            public void notifyPacelable(Parcelable parcelable) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                Intent intent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                intent.putExtra("currentStep",
                        "failFinish");
                intent.putExtra("loginFailCode",
                        errorCode);
                intent.putExtra("bizRes", parcelable);
                mLocalBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    public void cancelNotify() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // The Parcelable given on cancel is not added to the intent; only the step is sent.
        mLoginCaller.cancelLogin(new AbsNotifyFinishCaller() {
            @Override
            public void notifyPacelable(Parcelable parcelable) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                Intent intent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
                intent.putExtra("currentStep",
                        "cancelFinish");
                mLocalBroadcastManager.sendBroadcast(intent);
            }
        });
    }


}
