/*
 * Requests a login token off the UI thread. applyToken queues a MyRunnable on BackgroundExecutor,
 * which calls the login service's applyToken with the sid, ecode and extra map and hands the
 * response to the callback. An RpcException goes to the dialog helper, and the callback then
 * receives null.
 */
package com.ali.user.mobile.common.api;

import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.MtopMLoginTokenServiceResponseData;
import com.pnf.dex2jar;

import java.util.Map;

public class ApplyTokenLogin {

    /**
     * @param callback 非UI线程执行，执行完毕，此类处理内部处理完毕 异步返回
     */
    public void applyToken(String sid,String ecode, Map<String, String> map,CustomCallback<MtopMLoginTokenServiceResponseData> callback) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        BackgroundExecutor.execute(new MyRunnable(sid,ecode,map,callback));
    }

    private class MyRunnable implements Runnable {

        private CustomCallback<MtopMLoginTokenServiceResponseData> loginCallback;
        private String sid;
        private String userId;
        private Map<String, String> extMap;

        public MyRunnable(String sid,String ecode,Map<String, String> extMap,CustomCallback<MtopMLoginTokenServiceResponseData> loginCallback) {
            this.loginCallback = loginCallback;
            this.sid = sid;
            // The ecode argument is kept in userId and sent as the service's second argument.
            userId = ecode;
            this.extMap = extMap;
        }

        @Override
        public void run() {
            dex2jar.b(dex2jar.a() ? 1 : 0);
            MtopMLoginTokenServiceResponseData loginRes = null;

            try {
                loginRes = UserLoginServiceImpl.getInstance().applyToken(sid, userId, extMap);
            } catch (RpcException e) {
                SDKDialogHelper.getInstance().rpcExceptionHandler(e);
            }
            // Runs on the executor thread; the callback gets null both after an RpcException and
            // when the service returns null.
            loginCallback.result(loginRes);
        }

    }
}
