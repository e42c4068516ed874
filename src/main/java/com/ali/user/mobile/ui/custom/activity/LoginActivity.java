/*
 * Hosts the login screen. It builds the fragment class configured in AliUserLogin.mUIConfig, gives
 * it the LoginParam from the intent, and places it in loginContainer, replacing any fragment
 * already there. The same path runs from onCreate and onNewIntent. Subclasses change which
 * fragment is built by overriding openLoginFragment while reusing setFragmentArgs and
 * commitFragment2Background. Leaving is reported by local broadcasts: a back press sends a
 * login-cancel notice, and onDestroy always sends NOTIFY_LOGIN_STATUS_RESET.
 */
package com.ali.user.mobile.ui.custom.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.ali.user.mobile.app.common.init.SDKReport;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.util.ResourceUtil;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.config.LoginUIConfig;
import com.ali.user.mobile.ui.custom.fragment.LoginFragment;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.pnf.dex2jar;

public class LoginActivity extends BaseFragmentActivity {

    public static final String TAG = "Login.LoginActivity";
    /**
     * Set only through setLoginParam or restored state; the fragment gets its own parameter from
     * the intent, not from this field.
     */
    public LoginParam mLoginParam;
    private FragmentManager mFragmentManager;
    /**
     * Taken once at the start of onCreate and copied into every fragment's arguments, so a
     * fragment opened later through onNewIntent still gets the activity's creation time.
     */
    private long startTime;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A back press therefore yields the loginCancel broadcast here and, once the activity is
        // destroyed, the reset broadcast from onDestroy.
        finishCurrentAndNotify();
    }

    @Override
    public void onDestroy() {
        // Sent before the fields are cleared, on every destruction, including a finish caused by a
        // fragment error in openLoginFragment.
        sendCancelBroadcast();
        mFragmentManager = null;
        mLoginParam = null;
        super.onDestroy();
    }

    private void sendCancelBroadcast() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // LocalBroadcastManager returns true only if at least one registered receiver matched the
        // action, so false means nobody was listening.
        boolean sendResult = LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("NOTIFY_LOGIN_STATUS_RESET"));
        AliUserLog.i(TAG, "send RESET_LOGIN_STATUS, sendResult=" + sendResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        startTime = System.currentTimeMillis();
        isLoginObserver = true;
        super.onCreate(savedInstanceState);
        LoginUIConfig uiConfig = AliUserLogin.mUIConfig;
        if (uiConfig != null) {
            // 界面风格
            if (uiConfig.getLoginTheme() > 0) {
                setTheme(uiConfig.getLoginTheme());
            }
        }
        if (savedInstanceState != null) {
            // The class loader is set so the bundle can resolve the LoginParam class when it
            // unparcels the serialized value.
            savedInstanceState.setClassLoader(LoginParam.class.getClassLoader());
            mLoginParam = (LoginParam) savedInstanceState.getSerializable("key_loginParam");
        }

        setContentView(R.layout.alimember_activity_login);

        mFragmentManager = getSupportFragmentManager();
        // This may finish the activity on a fragment error; the report call below still runs in
        // that case.
        openLoginFragment(getIntent());
        SDKReport.getInstance().reportAlipayInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openLoginFragment(intent);
    }

    /**
     * open LoginFragment by self
     */
    protected void openLoginFragment(Intent intent) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Fragment loginFragment = null;
        LoginUIConfig loginUIConfig = AliUserLogin.mUIConfig;
        // Only a LoginFragment subclass is used. Any other class is ignored, leaving loginFragment
        // null and sending it down the error path below; for example, a plain Fragment class ends
        // in the CUSTOM_LOGIN_FRAGMENT_NULL alarm and finish.
        if (loginUIConfig != null && loginUIConfig.getCustomFragment() != null) {
            Class<?> loginFragmentClass = loginUIConfig.getCustomFragment();
            if (LoginFragment.class.isAssignableFrom(loginFragmentClass)) {
                try {
                    // newInstance needs an accessible no-argument constructor. On any failure this
                    // path reports NEW_INSTANCE_FAIL with the exception message and returns before
                    // the null check.
                    loginFragment = (LoginFragment) loginFragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    toast(ResourceUtil.getStringById("alimember_login_fragment_error_tips"), Toast.LENGTH_SHORT);
                    AppMonitor.Alarm.commitFail("Page_Login", "openLoginFragment", "NEW_INSTANCE_FAIL", e.getMessage());
                    finish();
                    return;
                }
            }
        }
        // Reached with null when no UI config exists, no custom fragment is set, or the class is
        // not a LoginFragment.
        if (loginFragment == null) {
            System.err.println("loginUIConfig.getCustomFragment() is null, you must set you login fragment");
            toast(ResourceUtil.getStringById("alimember_login_fragment_error_tips"), Toast.LENGTH_SHORT);
            AppMonitor.Alarm.commitFail("Page_Login", "openLoginFragment", "CUSTOM_LOGIN_FRAGMENT_NULL", "CUSTOM_LOGIN_FRAGMENT_NULL");
            finish();
            return;
        } else {
            setFragmentArgs(intent, loginFragment);
            commitFragment2Background(loginFragment);
        }
    }

    /**
     * set params for login fragment
     */
    protected void setFragmentArgs(Intent intent, Fragment loginFragment) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // With no intent or no key_loginParam extra the fragment gets no arguments at all, so
        // startTime is not passed either.
        if (intent == null) {
            return;
        }
        LoginParam loginParam = (LoginParam) intent.getSerializableExtra("key_loginParam");
        if (loginParam == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("startTime", startTime);
        bundle.putSerializable("key_loginParam", loginParam);
        loginFragment.setArguments(bundle);
    }

    protected void commitFragment2Background(Fragment loginFragment) {
        dex2jar.b(dex2jar.a() ? 1 : 0);

        // Removal and addition are separate transactions committed in that order, so the container
        // ends up holding only the new fragment. commitAllowingStateLoss lets this run after state
        // has been saved, as onNewIntent can, without throwing; the change may then not survive a
        // state restore.
        Fragment oldFragment = mFragmentManager.findFragmentById(R.id.loginContainer);
        if (oldFragment != null) {
            mFragmentManager.beginTransaction().remove(oldFragment).commitAllowingStateLoss();
        }
        // A null fragment only clears the container.
        if (loginFragment != null) {
            mFragmentManager.beginTransaction().add(R.id.loginContainer, loginFragment).commitAllowingStateLoss();
        }

    }

    public void finishCurrentAndNotify() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        finish();
        AliUserLog.d("AliuserLogin", "notify login cancle : LOGIN_NOTIFY_BIZ");
        Intent notifyIntent = new Intent("com.ali.user.login.biz.NOTIFYBIZ");
        // Receivers of NOTIFYBIZ tell a cancel from other steps by this currentStep value.
        notifyIntent.putExtra("currentStep", "loginCancel");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(notifyIntent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        super.onSaveInstanceState(outState);
        if (mLoginParam != null) {
            // Stored under LoginParam, the key onRestoreInstanceState reads back.
            outState.putSerializable("LoginParam", mLoginParam);
        }
    }

    public void setLoginParam(LoginParam savedLoginParam) {
        this.mLoginParam = savedLoginParam;
    }

    public LoginParam getLoginParam() {
        return mLoginParam;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate and replaces mLoginParam; if nothing was saved under the key,
        // the field becomes null.
        mLoginParam = (LoginParam) savedInstanceState.getSerializable("LoginParam");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        Log.i("TAG", "AndroidLifecycle =======onConfigurationChanged()========");
        super.onConfigurationChanged(newConfig);
    }
}
