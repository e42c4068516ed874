/*
 * Handles the SMS-code step of registration. The inherited send and verify requests report back
 * through afterSendSms and afterVerifySms, which switch to the main thread, close the progress
 * indicator and branch on the response's actionType. A successful verify opens the password screen
 * with the token and mobile number. An "H5" action opens a web view at the URL carried in the
 * response. The token lives in the inherited mToken field and is saved and restored across
 * recreation under a fixed bundle key, so the next step still receives it.
 */
package com.ali.user.mobile.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ali.user.mobile.core.config.AppIdConfig;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponseData;
import com.ali.user.mobile.rpc.register.model.RegisterReturnValue;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.sms.ui.SMSBizActivity;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.ali.user.mobile.utils.StringUtil;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.Properties;

/**
 * 阿里会员注册页面 - 短信验证码页面
 */
public class AliUserRegisterSMSActivity extends SMSBizActivity {
    private String Tag = "AliUserRegisterSMSActivity";
    protected AUTitleBar mRegisterTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag already holds while the base class runs its
        // creation work.
        isLoginObserver = true;
        super.onCreate(savedInstanceState);
        // This class sets no content view of its own, so the lookup must run after super.onCreate;
        // initBackTitle uses the result and therefore runs after it.
        mRegisterTitle = (AUTitleBar) findViewById(R.id.smssend_title);
        initBackTitle();
    }

    protected void initBackTitle() {
            // Only for this app id does the back button get a listener, and that listener just
            // closes the screen; other app ids install nothing here.
            if (AppIdConfig.currentAppId()
                    .equals("TAOBAO")) {
                mRegisterTitle.setBackButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        }
    }

    @Override
    protected void afterSendSms(
            final MtopRegisterCheckMobileResponseData smsGwRes,
            final SendResultCallback resultCallback) {
        // The response is handled on the main thread because it changes views and fires the UI
        // callback. On "SUCCESS" the code input is enabled and the callback gets onSuccess. A null
        // response or any other actionType disables the input and calls onFail, and the message is
        // shown for 3000 ms only when a response exists.
        MainThreadExecutor.execute(new Runnable() {
            public void run() {
                dismissProgress();
                Properties monitorProperty = new Properties();
                if (smsGwRes != null && (StringUtil.equals(smsGwRes.actionType, "SUCCESS"))) {
                    mCheckCodeInputBox.setEnabled(true);
                    resultCallback.onSuccess();
                } else {
                    if (smsGwRes != null) {
                        toast(smsGwRes.message, 3 * 1000);
                    }
                    mCheckCodeInputBox.setEnabled(false);
                    resultCallback.onFail();
                }
                
            }
        });
        
    }

    @Override
    protected String getType() {
        return "register";
    }
    
    @Override
    protected void afterVerifySms(
            final MtopRegisterCheckSMSResponseData smsGwRes) {
        // A null response only closes the progress indicator. Otherwise a success or failure alarm
        // is recorded, with a null message turned into "" for the failure record.
        MainThreadExecutor.execute(new Runnable() {
            public void run() {
                dismissProgress();
                if (smsGwRes != null) {
                    if((StringUtil.equals(smsGwRes.actionType, "SUCCESS"))) {
                        AppMonitor.Alarm.commitSuccess("Page_RegSmsVerify","regSmsVerify");
                        goSetPasswordActivity(mToken);
                    } else {
                        AppMonitor.Alarm.commitFail("Page_RegSmsVerify", "regSmsVerify", String.valueOf(smsGwRes.code), smsGwRes.message == null ? "" : smsGwRes.message);
                        if ("H5".equals(smsGwRes.actionType)) {
                            // For the "H5" action, the target URL is read from returnValue cast to
                            // RegisterReturnValue; every other non-success action only shows a
                            // toast.
                            goEmailRegisterActivity(mToken,((RegisterReturnValue) smsGwRes.returnValue).url);
                        } else {
                            toast(smsGwRes.message, 3 * 1000);
                        }
                    }
                }
            }
        });
    }
    
    private void goSetPasswordActivity(String token) {
        // The extra keys "token", "mobileno" and "opendialog" match what
        // AliUserRegisterSetLoginPassword reads in afterViews and init; false means leaving that
        // screen needs no confirmation.
        final Intent tPassword = new Intent(this,
                AliUserRegisterSetLoginPassword.class);
        tPassword.putExtra("token", token);
        tPassword.putExtra("opendialog", false);
        tPassword.putExtra("mobileno", mobileNo);
        startActivity(tPassword);
    }
    
    private void goEmailRegisterActivity(String token,String url){
        final Intent tPassword = new Intent(this,
                AliUserRegisterWebview.class);
        // The URL goes in a bundle under "UrlKey", and the token is added as a separate extra.
        Bundle tBundle = new Bundle();
        tBundle.putString("UrlKey", url);
        tPassword.putExtras(tBundle);
        tPassword.putExtra("token", token);
        startActivity(tPassword);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null token is not written, so a restore then leaves the key absent.
        if (mToken != null) {
            outState.putSerializable("aliusersdk_register_token", mToken);
        }
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The value was stored with putSerializable but is a String, so getString reads it
            // back; a missing key yields null.
            mToken = (String) savedInstanceState.getString("aliusersdk_register_token");
        }
    }

}
