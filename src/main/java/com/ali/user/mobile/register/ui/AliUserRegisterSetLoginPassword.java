/*
 * Collects the password for the final registration step and submits it together with the token
 * passed in by the SMS step. Creation binds the views, reads the token and mobile number from the
 * intent, and attaches a checker to the password field that manages the confirm button. It then
 * registers the field and button with the SecurityGuardManagerWraper page hooks and loads a page
 * into the embedded WebView. Confirm sends the register request on a background thread and handles
 * the reply on the main thread, leading to a web view, the login screen or a toast. Back either
 * finishes directly or, when opened as a dialog, asks for confirmation before returning to the
 * registration start.
 */
package com.ali.user.mobile.register.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.core.config.AppIdConfig;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.register.service.impl.MtopRegisterServiceImpl;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.register.model.MtopRegisterResponseData;
import com.ali.user.mobile.rpc.register.model.RegisterResult;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.StringUtil;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 阿里会员注册页面 - 设置密码页面
 *
 */
public class AliUserRegisterSetLoginPassword extends BaseActivity implements View.OnClickListener {
    private String Tag = "AliUserRegisterSetLoginPassword";
    /**
     * Page name passed to every SecurityGuardManagerWraper call in getRdsInfo.
     */
    public final static String PAGE_NAME = "P_reg_setinfo";
    protected WebView mWebview;
    protected EditText mPaymentPasswordInput;
    protected AUInputBox mPaymentPasswordInputBox;
    protected LinearLayout mSetPWView;
    protected String mobileNo;
    protected Button mConfirmSettingBtn;
    /**
     * Registration token from the "token" extra, sent with the password and kept across recreation
     * through the instance-state methods.
     */
    protected String mToken;
    /**
     * Set from the "opendialog" extra in init; when true, leaving goes through a confirmation
     * alert.
     */
    private boolean mIsDialog = false;
    protected AUTitleBar mRegisterTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimember_set_pay_password);
        mRegisterTitle = (AUTitleBar) findViewById(R.id.titleBar);
        mWebview = (WebView) findViewById(R.id.accountForApps);
        mSetPWView = (LinearLayout) findViewById(R.id.set_layout);
        mPaymentPasswordInputBox = (AUInputBox) findViewById(R.id.payPasswordInput);
        mConfirmSettingBtn = (Button) findViewById(R.id.comfirmSetting);

        // afterViews must run before init, because getRdsInfo in init hands mPaymentPasswordInput
        // to the security hooks and that field is only assigned in afterViews.
        afterViews();

        init();
    }

    protected void afterViews() {
        mToken = getIntent().getStringExtra("token");
        mobileNo = getIntent().getStringExtra("mobileno");
        // The inner EditText is the field the checker, the register request and the security hooks
        // all work on.
        mPaymentPasswordInput = mPaymentPasswordInputBox.getEtContent();
        mConfirmSettingBtn.setOnClickListener(this);
        initViewChains();
        showInputMethodPannel(mPaymentPasswordInput);
    }
    
    private void initViewChains() {
        // The checker becomes a text listener on the password field, with the confirm button as
        // the button it manages.
        EditTextHasNullChecker hasNullChecker = new EditTextHasNullChecker();
        hasNullChecker.addNeedEnabledButton(mConfirmSettingBtn);
        hasNullChecker.addNeedCheckView(mPaymentPasswordInput);
        mPaymentPasswordInput.addTextChangedListener(hasNullChecker);
    }
    
    /**
     * Only the confirm button is given this listener, so every click here means submit.
     */
    @Override
    public void onClick(View v) {
        doRegister();
    }

    protected void init() {
        mIsDialog = getIntent().getBooleanExtra("opendialog", false);

        // For this app id, the title back button goes through the same exitDialog path as the
        // hardware back key.
        if (AppIdConfig.currentAppId()
                .equals("TAOBAO")) {
            mRegisterTitle.setBackButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDialog();
                }
            });
        }
        getRdsInfo();
        mWebview.loadUrl("http://www.taobao.com/go/rgn/member/logo-android.php");
        // Colour 0 is fully transparent ARGB, so the layout behind shows through the WebView.
        mWebview.setBackgroundColor(0);
    }
    
    private void getRdsInfo() {
        SecurityGuardManagerWraper.initPage(PAGE_NAME);
        SecurityGuardManagerWraper.onKeyPwdDown(mPaymentPasswordInput, PAGE_NAME, "rs_pwd");
        SecurityGuardManagerWraper.onFocusChange(mPaymentPasswordInput, PAGE_NAME, "rs_pwd");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "rs_pwd");
        SecurityGuardManagerWraper.onFocusChange(mConfirmSettingBtn, PAGE_NAME, "rs_finish");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "rs_finish");
    }

    /**
     * A LoginParam is passed only when the account is non-null. CLEAR_TOP with SINGLE_TOP brings
     * an existing LoginActivity on the back stack to the front, drops the activities above it and
     * avoids stacking a new instance.
     */
    private void goLogin(String email) {
        final Intent tIntent = new Intent(this, LoginActivity.class);
        LoginParam info = new LoginParam();
        if (email != null) {
            info.loginAccount = email;
            tIntent.putExtra("key_loginParam", info);
        }
        tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(tIntent);
    }

    private void goNickActivity(String token, String url, boolean isNick) {
        final Intent tNick = new Intent(this, AliUserRegisterWebview.class);
        // The URL gets "hasNext=true" appended through appendQuery before it is handed over with
        // the token and the "nick" flag.
        Bundle tBundle = new Bundle();
        tBundle.putString(
				"UrlKey",
				appendQuery(url,
						"hasNext",
						"true"));
        tNick.putExtras(tBundle);
        tNick.putExtra("token", token);
        tNick.putExtra("nick", isNick);
        tNick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tNick.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(tNick);
    }

    /**
     * Adds one encoded key=value pair and picks the separator from the URL. For example, "a/b"
     * becomes "a/b?hasNext=true", "a/b?x=1" becomes "a/b?x=1&hasNext=true", and "a/b?" or
     * "a/b?x=1&" get no extra separator. Java guarantees UTF-8 support, so the catch does not fire
     * in practice. baseUrl must be non-empty, because getLastChar reads its final character.
     */
    public String appendQuery(final String baseUrl, final String key,
            final String value) {
        final StringBuilder result = new StringBuilder(baseUrl);
        final char lastChar = getLastChar(baseUrl);
        if ('?' == lastChar || '&' == lastChar) {
            // do nothing
        } else {
            if (baseUrl.contains("?"))
                result.append("&");
            else
                result.append("?");
        }
        try {
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException ignore) {
        }
        return result.toString();
    }

    /**
     * An empty string throws StringIndexOutOfBoundsException, since the index is -1.
     */
    private char getLastChar(final String str) {
        return str.charAt(str.length() - 1);
    }

    protected void doRegister() {
        // The register call runs off the main thread. An RpcException closes the progress
        // indicator and goes to the SDK dialog helper, and any other result, even null, goes to
        // afterDoRegister.
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    MtopRegisterResponseData tRegister = MtopRegisterServiceImpl
                            .getInstance().register(mToken,
                                    mPaymentPasswordInput.getText().toString());

                    afterDoRegister(tRegister);

                } catch (RpcException e) {
                    dismissProgress();
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
            }
        });
    }

    protected void afterDoRegister(final MtopRegisterResponseData tRegister) {
        MainThreadExecutor.execute(new Runnable() {
            public void run() {
                dismissProgress();
                // A null response only closes the progress indicator.
                if (tRegister != null) {
                    AliUserLog.d(Tag, tRegister.toString());
                    // Here "H5" is the success outcome. Only for the checked app id does it pick
                    // the next screen: the nick web view when the RegisterResult has a non-empty
                    // activeUrl, otherwise login prefilled with the mobile number. The screen then
                    // finishes for every app id.
                    if (StringUtil.equals("H5", tRegister.actionType)) {
                        AppMonitor.Alarm.commitSuccess("Page_RegPassword","regPassword");
                        if (AppIdConfig.currentAppId().equals(
                                "TAOBAO")) {
                            String activeUrl = tRegister.returnValue != null
                                    ? ((RegisterResult) tRegister.returnValue).activeUrl : null;
                            if (tRegister.returnValue != null && activeUrl != null &&  activeUrl.length() > 0) {
                                    // An empty token is passed on, not mToken.
                                    goNickActivity("", activeUrl,
                                            true);
                            } else {
								goLogin(mobileNo);
							}
                        }
                        finish();
                    } else {
                    	// Any other actionType records a failure alarm with the code and the
                    	// message (null becomes "") and shows the message for 3000 ms.
                    	AppMonitor.Alarm.commitFail("Page_RegPassword","regPassword", String.valueOf(tRegister.code), tRegister.message == null ? "" : tRegister.message);
                        toast(tRegister.message, 3 * 1000);
                    }
                }
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed to exitDialog; other keys return false whatever super
        // returned.
        super.onKeyDown(keyCode, event);
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitDialog();
            ret = true;
        }
        return ret;
    }

    private void exitDialog() {
        // "Yes" reopens the registration start and closes this screen; "no" has a null listener
        // and so leaves the user here.
        if (mIsDialog) {
            alert("", getResources().getString(R.string.alimember_webview_back_msg),
                    getResources().getString(R.string.alimember_yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            goRegister();
                            finish();
                        }
                    },
                    getResources().getString(R.string.alimember_no), null);
        } else {
            finish();
        }

    }
    
    private void goRegister() {
        // The same flag pair as in goLogin brings an existing AliUserRegisterActivity_ to the
        // front instead of adding a new copy.
        final Intent tIntent = new Intent(this, AliUserRegisterActivity_.class);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(tIntent);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The token is written only when non-null, under the same key the SMS step uses.
        if (mToken != null) {
            outState.putSerializable("aliusersdk_register_token", mToken);
        }
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The value was stored with putSerializable but is a String, so getString reads it
            // back.
            mToken = (String) savedInstanceState.getString("aliusersdk_register_token");
        }
    }
}
