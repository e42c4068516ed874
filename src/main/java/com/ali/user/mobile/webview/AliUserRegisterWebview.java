/*
 * Hosts a registration web page and intercepts the URLs it loads, turning query parameters into
 * native steps: login, registration, password setup, message dialogs or email verification.
 * overrideUrlLoading handles bridge URLs, and URLs containing active_url, by their action
 * parameter, where a non-empty _ap_action replaces action. Any other URL goes to the parent's
 * handling. Email verification calls the service on a background executor, then afterEmailRegister
 * moves to the main thread to dismiss progress and act on the response. The mNick intent flag,
 * read in onCreate, decides whether leaving the page needs confirmation.
 */
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ali.user.mobile.core.config.AppIdConfig;
import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.register.service.impl.MtopRegisterServiceImpl;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity_;
import com.ali.user.mobile.register.ui.AliUserRegisterSetLoginPassword;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailResponseData;
import com.ali.user.mobile.rpc.register.model.RegisterReturnValue;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.utils.BundleUtil;
import com.ali.user.mobile.utils.StringUtil;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.pnf.dex2jar;

public class AliUserRegisterWebview extends WebViewActivity {
    /**
     * Each intercepted URL is checked for this substring, so such a URL is handled here even when
     * checkWebviewBridge rejects it; its _ap_action value then picks the email-verification
     * branch.
     */
    private String active_url = "_ap_action=registerActive";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Set before super.onCreate so the flag is already true while the parent's onCreate runs.
        isLoginObserver = true;
        super.onCreate(savedInstanceState);
        // No subclass is generated for this activity: bind the views and run init as WebViewActivity_ does.
        setContentView(R.layout.alimember_activity_webview);
        mAPTitleBar = (AUTitleBar) findViewById(R.id.titleBar);
        mAPRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_webview);
        init();
        // Read after init() but before initBackButton, which depends on it; a missing extra gives
        // false, meaning back needs confirmation.
        mNick = this.getIntent().getBooleanExtra("nick",false);
        initBackButton();
    }

    @Override
    protected void initBackButton(){
        // The back button is customised only under the TAOBAO app id; otherwise the title bar
        // keeps the parent's behaviour.
        if(AppIdConfig.currentAppId().equals("TAOBAO")){
            if(!mNick) {
                mAPTitleBar.setBackButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exitDialog();
                    }

                });
            } else {
                mAPTitleBar.setBackButtonVisiable(false);
            }
        }
    }

    @SuppressLint("NewApi")
	@Override
    protected boolean overrideUrlLoading(WebView view, String url) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        boolean handle = true;
        if (checkWebviewBridge(url) || url.contains(active_url)) {
            // Reset to true for every handled URL; only the title branch below clears it again.
            allowReadTitle = true;

            Uri uri = Uri.parse(url);
            Bundle bundle = BundleUtil.serialBundle(uri.getQuery());
            String action = bundle.getString("action");
            String loginId = bundle.getString("loginId");
            String title = bundle.getString("title");
            String ap_ation = bundle.getString("_ap_action");
            String msg = bundle.getString("msg");
            // Example: for the query "action=login&_ap_action=registerActive", action becomes
            // registerActive and email verification runs instead of login.
            if(!TextUtils.isEmpty(ap_ation)){
                action = ap_ation;
            }

            String setNick = bundle.getString("setNick");
            String token = bundle.getString("token");
            String mobileNo = bundle.getString("mobileNo");
            
            // Checked in order: action, then setNick, then title, then the parent. A non-empty
            // action matching no case does nothing but still returns true, so the WebView does not
            // load that URL.
            if (!TextUtils.isEmpty(action)) {
                if ("login".equals(action)) {
                    goLogin(loginId, null, false);
                } else if ("registerActive".equals(action)) {
                    doEmailRegister(url);
                } else if ("openDialog".equals(action)) {
                    openDialog(msg);
                } else if ("register".equals(action)) {
                    goRegister();
                } else if ("continueRegister".equals(action)) {
                	goSetPasswordActivity(mobileNo);
                } else if ("loginAfterRegister".equals(action)) {
                    goLogin(loginId, token, true,"1012");
                } 
            } else if(!TextUtils.isEmpty(setNick) && "true".equals(setNick)) {
                // setNick=true logs in with the URL's token and clears the task back to the login
                // screen.
                goLogin(loginId, token, true);
            } else if (!TextUtils.isEmpty(title)) {
                // Clears allowReadTitle, which the other branches set to true, shows the URL's
                // title parameter and loads the same URL in this view, returning true.
                allowReadTitle = false;
                mAPTitleBar.setTitleText(title);
                view.loadUrl(url);
            } else {
                handle = super.overrideUrlLoading(view, url);
            }
        } else {
            handle = super.overrideUrlLoading(view, url);
        }

        return handle;
    }
    
    private void goLogin(String account, String token, boolean isClear) {
        // Passes a null scene, so the scene is left unset even when a token is given.
        this.goLogin(account, token, isClear, null);

    }
    
    /**
     * A non-null token marks the login as coming from registration and copies the scene; a null
     * token leaves isFromRegister false and ignores the scene. With isClear, this activity
     * finishes and CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task rather
     * than stacking another one. finish() runs before startActivity, and the login screen still
     * starts.
     */
    private void goLogin(String account, String token, boolean isClear, String scene) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Intent tIntent = new Intent(this, LoginActivity.class);
        LoginParam info = new LoginParam();
        if (account != null) {
            info.loginAccount = account;
        }
        if (token != null) {
            info.token = token;
            info.isFromRegister = true;
            info.scene = scene;
        }
        else
        {
        	info.isFromRegister = false;
        }
        tIntent.putExtra("key_loginParam", info);
        if (isClear) {
            tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.finish();
        }
        this.startActivity(tIntent);
       
    }

    private void goRegister() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // This activity is not finished here. CLEAR_TOP removes it only if a register activity
        // already sits below it in the task.
        Intent tIntent = new Intent(this, AliUserRegisterActivity_.class);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivity(tIntent);
    }
    
    /**
     * The whole intercepted URL goes to the service. On success, afterEmailRegister dismisses the
     * progress shown here. Only an RpcException is caught, and it dismisses progress and shows the
     * SDK's error handling.
     */
    protected void doEmailRegister(final String url) {

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dex2jar.b(dex2jar.a() ? 1 : 0);
                try {
                    showProgress("");
                    final MtopRegisterValidateEmailResponseData responseData= MtopRegisterServiceImpl.getInstance().verifyEmailAndVerification(url) ;
                    afterEmailRegister(responseData);
                } catch (RpcException e) {
                    dismissProgress();
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }

            }

        });
    }


    /**
     * Runs on the main thread. SUCCESS logs a success metric and, when there is a returnValue,
     * opens password setup with its sessionId as the token and the dialog flag on. This page
     * finishes even without a returnValue. ALERT logs a failure and offers a login button
     * prefilled with the returned loginId. Any other type logs a failure and shows a confirm-only
     * dialog. A null response only dismisses progress.
     */
    protected void afterEmailRegister(final MtopRegisterValidateEmailResponseData responseData) { 
    	 MainThreadExecutor.execute(new Runnable() {
             @Override
             public void run() {
                 dex2jar.b(dex2jar.a() ? 1 : 0);
                 dismissProgress();
                 if (responseData != null) {
                     if (StringUtil.equals("SUCCESS", responseData.actionType)) {
                    	 AppMonitor.Alarm.commitSuccess("Page_EmailReg", "EmailReg");
                         if (responseData.returnValue != null) {
                             String token = ((RegisterReturnValue) responseData.returnValue).sessionId;
                        	 String loginId = ((RegisterReturnValue) responseData.returnValue).loginId;
                            Intent tPassword = new Intent(mContext, AliUserRegisterSetLoginPassword.class);
                            tPassword.putExtra("token",token);
                            tPassword.putExtra("opendialog",true);
                            startActivity(tPassword);
                         }
                         finish();
                     }
                     else if (StringUtil.equals("ALERT", responseData.actionType)) {
                    	 AppMonitor.Alarm.commitFail("Page_EmailReg", "EmailReg", String.valueOf(responseData.code), responseData.message);
                    	 alert("",responseData.message,getResources().getString(R.string.dologin), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dex2jar.b(dex2jar.a() ? 1 : 0);
                                goLogin(responseData.returnValue != null ? ((RegisterReturnValue)responseData.returnValue).loginId : null, null, false);
                             }
                         } , null, null);
                     } else {
                    	 AppMonitor.Alarm.commitFail("Page_EmailReg", "EmailReg", String.valueOf(responseData.code), responseData.message);
                        alert("", responseData.message, getResources().getString(R.string.alimember_comfirm), null, null, null);
                     }
                 }
             }
         }) ;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// super is always called, but its result is discarded. Back with mNick false opens the
    	// exit dialog and consumes the key, and every other case returns false.
    	super.onKeyDown(keyCode, event);
    	boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK&&!mNick) {
        	exitDialog();
        	ret = true;
        }
        return ret;
    }
    
    /**
     * One-button dialog showing the msg parameter taken from the intercepted URL.
     */
    protected void openDialog(String msg) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
    	alert("",
                msg,
                getResources().getString(R.string.alimember_iknow), null, "",null);
    }
    
    /**
     * "Yes" finishes this page. "No" has a null listener, so it only closes the dialog.
     */
    private void exitDialog(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
    	alert(
		        "",
		        getResources().getString(
		                R.string.alimember_webview_back_msg),
		                getResources().getString(R.string.alimember_yes),
		        new DialogInterface.OnClickListener() {

		            public void onClick(DialogInterface dialog, int which) {
		                finish();
		            }
		        },
		        getResources().getString(R.string.alimember_no), null);
    }
    
    /**
     * The token comes from the inherited mToken field, not from the URL. opendialog is false here,
     * whereas the email-verification path passes true. This page finishes before the password
     * screen starts.
     */
    private void goSetPasswordActivity(String mobileNo) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
    	Intent tPassword = new Intent(this, AliUserRegisterSetLoginPassword.class);
        tPassword.putExtra("token", mToken);
        tPassword.putExtra("opendialog",false);
        tPassword.putExtra("mobileno", mobileNo);
        this.finish();
        startActivity(tPassword);
    }
    
}
