/*
 * Runs a bind-and-login request for an account off the UI thread, then turns the response into
 * failure broadcasts, an interception notice or a stored bind account, on the UI thread. bind
 * records the login parameters and starts an AsyncTask. The task's background step calls
 * bindAndLogin. Its onPostExecute copies scene, token and extra values from the returned
 * LoginReturnData into mLoginParam and then chooses the outcome. Failures send
 * "com.ali.user.sdk.login.FAIL" and dismiss progress. A filtered result sends step "loginPre" on
 * "com.ali.user.login.biz.NOTIFYBIZ" instead.
 */
package com.ali.user.mobile.bind.biz;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.MeizuBindAccount;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.alibaba.fastjson.JSON;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceBindAndLoginResponseData;
import com.pnf.dex2jar;

import java.util.Map;

/**
 * Adds a bind-and-login flow on top of LoginBusiness.
 */
public class LoginAndBindBusiness extends LoginBusiness {

    public LoginAndBindBusiness(BaseFragmentActivity activity, LoginType loginType,
                                LoginResultFilter resultFilter, BaseFragment attachedFragment) {
        super(activity, loginType, resultFilter, attachedFragment);
    }

    /**
     * Stores the given LoginParam as mLoginParam and sets its loginType to "taobao", so the
     * caller's object is changed in place before the request. Returns at once; the outcome is
     * reported only through broadcasts, toasts, dialogs and the stored bind account.
     */
    public void bind(LoginParam loginParam, final String accountId) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        mLoginParam = loginParam;
        mLoginParam.loginType = "taobao";
        AsyncTask<Void, Void, MtopMloginServiceBindAndLoginResponseData> task = new AsyncTask<Void, Void, MtopMloginServiceBindAndLoginResponseData>() {
            // Written in doInBackground and read in onPostExecute; AsyncTask makes the background
            // write visible to onPostExecute.
            private RpcException mRpcException;
            @Override
            protected MtopMloginServiceBindAndLoginResponseData doInBackground(
                    Void... params) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                MtopMloginServiceBindAndLoginResponseData unifyLoginRes = null;
                try {
                    // Any RpcException here is kept and null is returned, so onPostExecute
                    // reports it on the UI thread.
                    unifyLoginRes = bindAndLogin(accountId, loginParam);
                } catch (RpcException e) {
                    mRpcException = e;
                }
                return unifyLoginRes;
            }

            @Override
            protected void onPostExecute(
                    MtopMloginServiceBindAndLoginResponseData unifyLoginRes) {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                /*
                 * 支持登录前拦截
				 */
                try {
                    // A null response comes either from a caught RpcException or from the service
                    // returning null; only the first case also shows the error dialog.
                    if (unifyLoginRes == null) {
                        sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                        dismissProgress();
                        if (mRpcException != null) {
                            SDKDialogHelper.getInstance().rpcExceptionHandler(mRpcException);
                        }
                        return;
                    } else if (unifyLoginRes.returnValue == null && !TextUtils.isEmpty(unifyLoginRes.message)) {
                        toast(unifyLoginRes.message, Toast.LENGTH_LONG);
                        sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                        dismissProgress();
                        return;
                    }

                    /*
                     * 基本参数组装
					 */
                    LoginReturnData loginData = unifyLoginRes.returnValue;

                    if (loginData != null) {
                        mLoginParam.scene = loginData.scene;
                        mLoginParam.token = loginData.token;
                        mLoginParam.isFromRegister = false;
                        mLoginParam.isFoundPassword = false;

                        // Server extMap entries are merged into externParams, and on duplicate
                        // keys the server value wins. Example: existing {a=1} and extMap {a=2,
                        // b=3} give {a=2, b=3}.
                        if (loginData.extMap != null) {
                            if (mLoginParam.externParams == null) {
                                mLoginParam.externParams = loginData.extMap;
                            } else {// 合并
                                for (Map.Entry<String, String> entry : loginData.extMap.entrySet()) {
                                    mLoginParam.externParams.put(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                    } else {
                        // Clears any scene and token already held in the LoginParam, since this
                        // response supplies none.
                        mLoginParam.scene = null;
                        mLoginParam.token = null;
                        mLoginParam.isFromRegister = false;
                    }

                    AliUserLog.v("AliUserLoginFragment", unifyLoginRes.message);

                    // loginFilter runs before the returnValue null check, so an intercepted
                    // response stops here even without a returnValue. The intent carries only the
                    // step and no "loginRes" extra, so the receiver passes null login data to
                    // preNotify.
                    if (loginFilter(unifyLoginRes)) { // 拦截处理

                        // step1:结束loading
                        dismissProgress();

                        // 发送统一的广播出去：通知loginPre
                        Intent preNotifyIntent = new Intent(
                                "com.ali.user.login.biz.NOTIFYBIZ");
                        preNotifyIntent.putExtra(
                                "currentStep", "loginPre");
                        sendBroadCast(preNotifyIntent);
                        return;
                    }

                    /*
                     * 普通逻辑，继续执行
					 */
                    if (unifyLoginRes.returnValue == null) {
                        sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                        dismissProgress();
                        return;
                    }
                    // returnValue.data is a JSON string parsed into a second LoginReturnData. A
                    // non-empty bindedToken in it is paired with accountId and saved as a bind
                    // account through SecurityGuardManagerWraper.
                    LoginReturnData ld = JSON.parseObject(unifyLoginRes.returnValue.data, LoginReturnData.class);
                    if (ld != null && ! TextUtils.isEmpty(ld.bindedToken ) ) {
                        // Errors while saving the bind account are only printed, so the flow still
                        // reaches notifySuccessPost.
                        try {
                            MeizuBindAccount bindAccount = new MeizuBindAccount(accountId, ld.bindedToken);
                            SecurityGuardManagerWraper.putBindAccount(bindAccount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    notifySuccessPost();
                } catch (RpcException e) {
                    sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                    dismissProgress();
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
            }
        };
        task.execute();
    }

    private void notifySuccessPost() {
    }

    /**
     * Makes one asoBindAndLogin call on the UserLoginServiceImpl singleton and logs code and
     * message when a response arrives. A null response is returned as is, and a thrown
     * RpcException reaches the catch in doInBackground.
     */
    private MtopMloginServiceBindAndLoginResponseData bindAndLogin(String accountId, LoginParam loginParam) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        MtopMloginServiceBindAndLoginResponseData response = UserLoginServiceImpl.getInstance().asoBindAndLogin(accountId, loginParam);
        if (response != null) {
            AliUserLog.d("LoginAndBindBusiness", "code = " + response.code + ", message = " + response.message);
        }
        return response;
    }
}
