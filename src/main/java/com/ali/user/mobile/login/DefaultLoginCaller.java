/*
 * Answers each login outcome (cancel, filter, post-finish and coded failure) by passing null to
 * the caller's parcelable notification. The no-argument failure hook does nothing, and
 * isSaveHistory always returns true.
 */
package com.ali.user.mobile.login;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

/**
 * 登录caller处理类
 */
public class DefaultLoginCaller implements OnLoginCaller {
    @Override
    public void cancelLogin( AbsNotifyFinishCaller notifyCaller) {
        notifyCaller.notifyPacelable(null);
    }

    @Override
    public void filterLogin(MtopMloginServiceLoginResponseData unifyLoginRes,  AbsNotifyFinishCaller notifyCaller) {
        // The response data is not forwarded, so filtering looks the same to the notifier as a
        // cancel.
        notifyCaller.notifyPacelable(null);
    }

    @Override
    public void postFinishLogin(MtopMloginServiceLoginResponseData unifyLoginRes,  AbsNotifyFinishCaller notifyCaller) {
        notifyCaller.notifyPacelable(null);
    }

    @Override
    public void failLogin(String code, AbsNotifyFinishCaller notifyCaller) {
        notifyCaller.notifyPacelable(null);
    }


    @Override
    public void failLogin() {

    }

    @Override
    public boolean isSaveHistory(){
        return true;
    }

}
