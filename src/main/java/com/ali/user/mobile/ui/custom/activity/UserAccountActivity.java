/*
 * Hosts the account screen built from the custom account fragment class in AliUserLogin.mUIConfig,
 * passing it the LoginParam, a register flag and the activity's start time. The fragment is tagged
 * aliuser_account_login. That tag lets a new intent replace the previous instance and lets
 * onActivityResult forward results to it. A back press broadcasts com.ali.user.sdk.login.CANCEL
 * and finishes, and onDestroy always broadcasts RESET_LOGIN_STATUS. mLoginParam is saved and
 * restored under KEY_LOGIN_PARAM.
 */
package com.ali.user.mobile.ui.custom.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.ali.user.mobile.app.common.init.SDKReport;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.init.Debuggable;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.config.LoginUIConfig;
import com.pnf.dex2jar;

public class UserAccountActivity extends BaseFragmentActivity {

    private static final String TAG = "UserAccountActivity";
    private static final String KEY_LOGIN_PARAM = "aliuser_loginparam";
    private FragmentManager mFragmentManager;
    private LoginParam mLoginParam;

    private long startTime;

    /**
     * Same action string LoginActivity sends on destroy, so one receiver can reset the login
     * status for either activity.
     */
    public static final String RESET_LOGIN_STATUS = "NOTIFY_LOGIN_STATUS_RESET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isLoginObserver = true;
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(LoginParam.class.getClassLoader());
            mLoginParam = (LoginParam) savedInstanceState.getSerializable(KEY_LOGIN_PARAM);
        }

        startTime = System.currentTimeMillis();
        mFragmentManager = getSupportFragmentManager();

        // The fragment is committed before setContentView. Commits are asynchronous, so the
        // transaction executes later, once the layout holding loginContainer is in place.
        openFragmentByAppId(getIntent());

        SDKReport.getInstance().reportAlipayInfo();
        setContentView(R.layout.user_login_fragment);

    }

    private void openFragmentByAppId(Intent intent) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Fragment loginFragment = null;
        LoginUIConfig loginUIConfig = AliUserLogin.mUIConfig;
        // Without a configured account fragment class nothing is added, and the activity stays
        // open with an empty container instead of finishing.
        if (loginUIConfig != null && loginUIConfig.getCustomAccountFragment() != null) {
            Class<?> loginFragmentClass = loginUIConfig.getCustomAccountFragment();
            try {
                // A class that is not a BaseFragment throws ClassCastException here, which the
                // catch below absorbs, so nothing is added.
                loginFragment = (BaseFragment) loginFragmentClass.newInstance();

                // The old fragment is found by tag rather than container id, matching the tag
                // given when it was added below.
                Fragment oldFragment = mFragmentManager.findFragmentByTag("aliuser_account_login");
                if (oldFragment != null) {
                    mFragmentManager.beginTransaction().remove(oldFragment).commitAllowingStateLoss();
                }

                if (intent != null) {
                    LoginParam loginParam = (LoginParam) intent.getSerializableExtra("key_loginParam");
                    if (loginParam != null) {
                        Bundle bundle = new Bundle();
                        // ut_from_register defaults to false when the intent lacks it.
                        bundle.putBoolean("ut_from_register", intent.getBooleanExtra("ut_from_register", false));
                        bundle.putLong("startTime", startTime);
                        bundle.putSerializable("key_loginParam", loginParam);
                        loginFragment.setArguments(bundle);
                    }
                }

                mFragmentManager.beginTransaction().add(R.id.loginContainer, loginFragment, "aliuser_account_login").commitAllowingStateLoss();
            } catch (Exception e) {
                // Any failure, from instantiation to commit, is only printed, and the activity
                // keeps running.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openFragmentByAppId(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onActivityResult(requestCode, resultCode, data);
        Fragment loginFragment = mFragmentManager.findFragmentByTag("aliuser_account_login");
        // Results go to the fragment only while it is visible, after the activity's own handling.
        if (loginFragment != null && loginFragment.isVisible()) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onSaveInstanceState(outState);
        if (mLoginParam != null) {
            outState.putSerializable(KEY_LOGIN_PARAM, mLoginParam);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Guarded because the key is written only when mLoginParam was non-null at save time.
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(LoginParam.class.getClassLoader());
            mLoginParam = (LoginParam) savedInstanceState.getSerializable(KEY_LOGIN_PARAM);
        }
    }

    private void sendCancelBroadcast() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        boolean sendResult = LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(RESET_LOGIN_STATUS));
        // The send result is logged only in debug builds.
        if (Debuggable.isDebug()) {
            AliUserLog.i(TAG, "send RESET_LOGIN_STATUS, sendResult=" + sendResult);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        sendCancelBroadcast();
        mFragmentManager = null;
        mLoginParam = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The parent is not called; finishCurrentAndNotify does the finishing.
        finishCurrentAndNotify();
    }

    public void finishCurrentAndNotify() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Cancel is broadcast before the dialog is dismissed and the activity finishes; onDestroy
        // later adds the reset broadcast.
        Intent cancelNotifyIntent = new Intent("com.ali.user.sdk.login.CANCEL");
        boolean sendResult = LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(cancelNotifyIntent);
        dismissProgressDialog();
        if (Debuggable.isDebug()) {
            AliUserLog.d(TAG, "notify login cancle : LOGIN_NOTIFY_BIZ\u3002 sendResult=" + sendResult);
        }
        finish();
    }

    /**
     *  返回键处理：SDK 版本低于 5 时返回键不会走 onBackPressed，在这里手动调用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (Build.VERSION.SDK_INT < 5) {
            // A repeat count of zero makes a held key trigger the back handling once, and the
            // event is still passed to the parent afterwards.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public LoginParam getLoginParam() {
        return mLoginParam;
    }

    public void setLoginParam(LoginParam mLoginParam) {
        this.mLoginParam = mLoginParam;
    }

}
