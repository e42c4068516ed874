/*
 * Runs the app's own login screen against the AppHarness server: wrong and right passwords, the
 * one-tap AsoLoginActivity, the back button and the find-password link. Each test gets a fresh
 * AppHarness, and setUp registers a local receiver that records the SDK's login broadcasts by
 * action suffix, in order, so tests can count them. The static helpers are shared with other
 * tests: open launches the app past its guide to LoginActivity, and signIn fills in the form and
 * clicks. The risk data and device fields that a login sends are read back from what the server
 * kept.
 */
package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.AsoLoginActivity;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.utils.AccountUtil;
import com.ali.user.mobile.webview.WebViewActivity_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorsarix.palm.android.AppHarness;
import dorsarix.palm.android.activity.more.MyNumberActivity;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.SessionManager;

/** The login screen as the app opens it at its start, signing in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private AppHarness host;
    /** The public login broadcasts received, in order. */
    private final List<String> broadcasts = new ArrayList<String>();

    @Before
    public void setUp() {
        // The receiver is registered on this host's app, so it only sees broadcasts of this test's
        // run.
        host = new AppHarness();
        IntentFilter filter = new IntentFilter();
        // Only these four actions reach the list.
        for (String action : new String[]{"SUCCESS", "FAIL", "CANCEL", "OPEN"}) {
            filter.addAction("com.ali.user.sdk.login." + action);
        }
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps just the suffix after the shared prefix: com.ali.user.sdk.login.SUCCESS is
                // recorded as SUCCESS.
                broadcasts.add(intent.getAction().substring("com.ali.user.sdk.login.".length()));
            }
        }, filter);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The login screen that the app opens at a start without a session (the guide seen before). */
    static LoginActivity open(AppHarness host) {
        // Marks the guide as seen so the launch goes straight to the login screen; commit writes
        // synchronously, before launch reads the flag.
        host.app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        host.launch();
        LoginActivity login = host.next(LoginActivity.class);
        // LoginActivity may add its form after it is created, so the helper waits for the login
        // button before returning.
        AppHarness.waitFor(() -> login.findViewById(R.id.loginButton) != null);
        return login;
    }

    static void signIn(LoginActivity activity, String account, String password) {
        AUAutoCompleteTextView accountInput = (AUAutoCompleteTextView) activity.findViewById(R.id.accountInput);
        accountInput.getInputView().setText(account);
        EditText pwd = ((AUInputBox) activity.findViewById(R.id.passwordInput)).getEtContent();
        pwd.setText(password);
        Button login = (Button) activity.findViewById(R.id.loginButton);
        // With both fields filled the button must be enabled; a disabled button would make the
        // click do nothing.
        assertTrue(login.isEnabled());
        login.performClick();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheRightOneGoesOnIntoTheApp() {
        LoginActivity activity = open(host);
        // By the time open returns, the OPEN broadcast has already arrived.
        assertTrue(broadcasts.contains("OPEN"));

        signIn(activity, "dorsa", "wrong-pass");
        AlertDialog alert = SdkHarness.latestAlert();
        assertEquals("您输入的密码和账户名不匹配，请重新输入", shadowOf(alert).getMessage().toString());
        // The mismatch alert also has a negative button; only the positive one is clicked, which
        // keeps the screen open.
        assertEquals(View.VISIBLE, alert.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(activity.isFinishing());

        signIn(activity, "dorsa", "palm2015");
        host.next(MyNumberActivity.class);
        assertTrue(activity.isFinishing());
        // Exactly one SUCCESS, even though a failed attempt came first.
        assertEquals(1, Collections.frequency(broadcasts, "SUCCESS"));
        // Index 1 is the second login the server kept, the one with the right password; index 0 is
        // the failed try.
        JSONObject device = host.kept("login").getJSONObject(1);
        // the page's risk data goes with it: the page, the account typed, the password only as '*'
        String rds = device.getString("alipayEnvJson");
        assertEquals("login", JSON.parseObject(rds).getJSONObject("usr").getString("page"));
        assertTrue(rds, rds.contains("\"key\":\"dorsa\"") && !rds.contains("palm2015"));
        assertNotNull(device.getString("taobaoEnvJson"));
        assertEquals("dorsa", device.getString("loginId"));
        // device and app info go with the login: the apdid and umid of the security parts, the utdid
        for (String key : new String[]{"apdid", "umidToken", "utdid"}) {
            assertFalse(key, device.getString(key) == null || device.getString(key).isEmpty());
        }
        // The apdid sent must be one that the server itself issued.
        assertNotNull(standin.server.DeviceTokens.issued(host.server, device.getString("apdid")));

        // the account is kept: the login screen that the app opens next offers it in the drop-down, masked
        CommonUtils.gotoLogin();
        LoginActivity again = host.next(LoginActivity.class);
        AppHarness.waitFor(() -> again.findViewById(R.id.loginButton) != null);
        AUAutoCompleteTextView accountInput = (AUAutoCompleteTextView) again.findViewById(R.id.accountInput);
        ListAdapter history = accountInput.getInputView().getAdapter();
        // One saved account, though the login took two attempts.
        assertEquals(1, history.getCount());
        // A FrameLayout parent gives getView a context and layout params for the row.
        View row = history.getView(0, null, new FrameLayout(again));
        TextView name = (TextView) row.findViewById(R.id.name);
        name.performClick();
        // Choosing the row fills the field with the masked account, not the plain one.
        assertEquals(AccountUtil.hideAccount("dorsa"), accountInput.getInputView().getText().toString());
        ((AUInputBox) again.findViewById(R.id.passwordInput)).getEtContent().setText("palm2015");
        again.findViewById(R.id.loginButton).performClick();
        // The login from the masked, remembered entry still succeeds, which the finishing screen
        // shows.
        AppHarness.waitFor(again::isFinishing);
    }

    @Test
    public void oneTapLoginEndsInSuccessAndTheSessionOrInTheMismatchAlert() {
        // Opened first so the app is running before AsoLoginActivity starts.
        open(host);
        AsoLoginActivity wrong = asoLogin("wrong-pass");
        assertEquals("您输入的密码和账户名不匹配，请重新输入", shadowOf(SdkHarness.latestAlert()).getMessage().toString());
        // On a mismatch the one-tap screen stays open behind the alert.
        assertFalse(wrong.isFinishing());

        AsoLoginActivity right = asoLogin("palm2015");
        AppHarness.waitFor(right::isFinishing);
        assertEquals(1, Collections.frequency(broadcasts, "SUCCESS"));
        // A session id is saved once the one-tap login succeeds.
        assertNotNull(SessionManager.getUserSessionInfo(host.app).getSid());
    }

    private AsoLoginActivity asoLogin(String password) {
        LoginParam param = new LoginParam();
        param.loginAccount = "dorsa";
        param.loginPassword = password;
        // The LoginParam goes in under key_loginParam, and the activity logs in with it without
        // any form.
        return (AsoLoginActivity) AppHarness.start(new Intent(host.app, AsoLoginActivity.class).putExtra("key_loginParam", param));
    }

    @Test
    public void backFromTheLoginScreenIsReportedAsCancel() {
        LoginActivity activity = open(host);
        // Back on the login screen is reported as CANCEL, not FAIL or SUCCESS.
        activity.onBackPressed();
        AppHarness.waitFor(() -> broadcasts.contains("CANCEL"));
        assertTrue(activity.isFinishing());
        assertFalse(broadcasts.contains("SUCCESS"));
    }

    @Test
    public void findPasswordOpensTheServersPageInTheSdkWebView() {
        LoginActivity login = open(host);
        // The find-password link sits in the app's own layout, so its id comes from the app's R.
        login.findViewById(dorsarix.palm.android.R.id.linkFindPwd).performClick();
        WebViewActivity_ page = host.next(WebViewActivity_.class);
        // The page URL is built on the test server's address.
        assertEquals(host.server.url() + "/aliuser/page/foundpassword", page.getIntent().getStringExtra("UrlKey"));
        RelativeLayout container = (RelativeLayout) page.findViewById(R.id.relativeLayout_webview);
        // The WebView is the container's first child.
        WebView web = (WebView) container.getChildAt(0);
        // startsWith leaves room for anything appended to the loaded URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(host.server.url() + "/aliuser/page/foundpassword"));
    }
}
