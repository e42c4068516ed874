/*
 * Tries a bind-login for an account on a background thread and reports the outcome to a callback
 * as an AsoBindRes. aso and asoWithoutUi both queue a fresh MyRunnable. They differ only in
 * whether bound or unbound server codes may open BindActivity. The runnable fills LoginParam from
 * a stored history account and calls asoBind once. It maps the response's actionType and code to
 * success, message, code and token fields. It ends by calling the callback, also after a caught
 * exception.
 */
package com.ali.user.mobile.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.ui.custom.activity.BindActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alipay.aliusergw.biz.shared.processer.asologin.LoginResponseData;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceTryBindLoginResponseData;
import com.alipay.aliusergw.biz.shared.rpc.model.BindASORes;
import com.pnf.dex2jar;

public class AliUserBind {

    /**
     * 免登绑定，需要时弹出绑定页面
     *
     * @param accountId       登陆账号id
     * @param callback        非UI线程执行，执行完毕，此类处理内部处理完毕 异步返回
     */
    public void aso(Context context, String accountId, CustomCallback<AsoBindRes> callback) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Passing true lets HAS_BOUND and HAS_NOT_BIND responses open BindActivity before the
        // callback gets its failed result.
        BackgroundExecutor.execute(new MyRunnable(context, accountId, callback, true));
    }

    public void asoWithoutUi(Context context, String accountId, CustomCallback<AsoBindRes> callback) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // With false those codes give a plain failed result, and no page is opened.
        BackgroundExecutor.execute(new MyRunnable(context, accountId, callback, false));
    }

    /**
     * Holds the inputs and server response for one request; each aso or asoWithoutUi call builds
     * its own instance, so requests share no fields.
     */
    private class MyRunnable implements Runnable {

        private Context context;
        private String accountId;
        private CustomCallback<AsoBindRes> bindCallback;
        private MtopMloginServiceTryBindLoginResponseData asoBindRes;
        private Boolean isNeedUi;
        private LoginResponseData data;

        public MyRunnable(Context context, String accountId, CustomCallback<AsoBindRes> bindCallback, Boolean isNeedUi) {
            this.bindCallback = bindCallback;
            this.context = context;
            this.accountId = accountId;
            this.isNeedUi = isNeedUi;
        }

        @Override
        public void run() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            AsoBindRes bindASOResponse = new AsoBindRes();
            try {
                LoginParam loginParam = new LoginParam();
                loginParam.accountId = accountId;

                // When a stored history account matches accountId, its token key and user id are
                // sent as well; otherwise only accountId is set.
                HistoryAccount account = SecurityGuardManagerWraper.matchByAccountId(accountId);
                if (account != null){
                    loginParam.deviceTokenKey = account.tokenKey;
                    loginParam.havanaId = account.userId;
                }

                asoBindRes = asoBind(accountId, loginParam);

                // A null response from asoTryBind is reported as a failure with its own message
                // and a null code.
                if (asoBindRes == null) {
                    bindASOResponse.success =  false;
                    bindASOResponse.msg = "免登失败";
                }else{
                    String actionType = asoBindRes.actionType;
                    try {
                        // Only actionType "SUCCESS" counts as success. returnValue is cast to
                        // BindASORes, and its data JSON is parsed into LoginResponseData for the
                        // sid, SSO token and auto-login token; a JSONException from parsing turns
                        // the result into a failure below.
                        if ("SUCCESS".equals(actionType)) {
                            bindASOResponse.success =  true;
                            bindASOResponse.msg = "绑定成功";
                            // When returnValue.data is null, the result is reported as a failed bind.
                            if( ((BindASORes)asoBindRes.returnValue ).data != null ) {
                                data = JSON.parseObject(((BindASORes)asoBindRes.returnValue ).data, LoginResponseData.class);
                                bindASOResponse.sid = data.sid;
                                bindASOResponse.havanaSsoToken = data.havanaSsoToken;
                                bindASOResponse.autoLoginToken = data.autoLoginToken;
                            } else {
                                bindASOResponse.success =  false;
                                bindASOResponse.msg = "绑定失败";
                            }

                        }else {
                            // HAS_BOUND with a returnValue opens the page with isNeedBind false
                            // and the bound nick; without one it opens the page as the need-bind
                            // case. Either way the callback still gets success false with the code
                            // set, so callers can tell a page was shown.
                            if (ResultCode.HAS_BOUND == asoBindRes.code && isNeedUi) {//已经绑定
                                if (asoBindRes.returnValue != null) {
                                    openBindPage(context, false, accountId, ((BindASORes) asoBindRes.returnValue).taobaoNick, bindCallback);
                                } else {
                                    openBindPage(context, true, accountId, null, bindCallback);
                                }
                                bindASOResponse.success =  false;
                                bindASOResponse.msg = "绑定的账号，弹出页面";
                                bindASOResponse.code = ResultCode.HAS_BOUND;
                            } else if (ResultCode.HAS_NOT_BIND == asoBindRes.code && isNeedUi) {//未绑定
                                openBindPage(context, true, accountId, null, bindCallback);
                                bindASOResponse.success =  false;
                                bindASOResponse.msg = "没有绑定的账号，弹出页面";
                                bindASOResponse.code = ResultCode.HAS_NOT_BIND;
                            } else {
                                bindASOResponse.success =  false;
                                bindASOResponse.msg = "绑定失败";
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bindASOResponse.success =  false;
                        bindASOResponse.msg = "绑定失败";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SDKDialogHelper.getInstance().rpcExceptionHandler(e);
            }
            // The callback runs on the executor thread, not the UI thread.
            bindCallback.result(bindASOResponse);
        }
    }

    /**
     * 免登，一次mtop
     */
    private MtopMloginServiceTryBindLoginResponseData asoBind(String accountId, LoginParam loginParam) {
        // Makes a single asoTryBind call and returns its response unchanged, null included.
        MtopMloginServiceTryBindLoginResponseData response = UserLoginServiceImpl.getInstance().asoTryBind(accountId, loginParam);
        return response;
    }


    private void openBindPage(Context context, Boolean isNeedBind, String accountId, String taobaoNick, CustomCallback<AsoBindRes> bindCallback) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Errors while starting BindActivity are printed and otherwise ignored, so run still
        // reports its result.
        try {
            Intent i = new Intent(context, BindActivity.class);
            // NEW_TASK is required to start an activity from a non-Activity context.
            if(!(context instanceof Activity)){
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            i.putExtra("aliusersdk_isNeedBind", isNeedBind);
            i.putExtra("aliusersdk_accountId", accountId);
            // taobaoNick is null whenever isNeedBind is true.
            i.putExtra("aliusersdk_taobaoNick", taobaoNick);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
