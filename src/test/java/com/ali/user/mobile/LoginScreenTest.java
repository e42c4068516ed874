package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Button;
import android.widget.EditText;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.alibaba.fastjson.JSONObject;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.utils.AccountUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login screen as the app opens it, signing in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginScreenTest {
    private SdkHarness sdk;

    @Before
    public void setUp() {
        sdk = new SdkHarness();
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    static LoginActivity open(SdkHarness sdk) {
        new AliUserLogin().setupLogn(sdk.app);
        Intent started = shadowOf(sdk.app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, started).setup();
        SdkHarness.waitFor(() -> controller.get().findViewById(R.id.loginButton) != null);
        return controller.get();
    }

    static void signIn(LoginActivity activity, String account, String password) {
        AUAutoCompleteTextView accountInput = (AUAutoCompleteTextView) activity.findViewById(R.id.accountInput);
        accountInput.getInputView().setText(account);
        EditText pwd = ((AUInputBox) activity.findViewById(R.id.passwordInput)).getEtContent();
        pwd.setText(password);
        Button login = (Button) activity.findViewById(R.id.loginButton);
        assertTrue(login.isEnabled());
        login.performClick();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheRightOneSignsIn() {
        LoginActivity activity = open(sdk);
        assertTrue(sdk.broadcasts.contains("OPEN"));

        signIn(activity, "dorsa", "wrong-pass");
        AlertDialog alert = SdkHarness.latestAlert();
        assertEquals("您输入的密码和账户名不匹配，请重新输入", shadowOf(alert).getMessage().toString());
        assertEquals(View.VISIBLE, alert.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(activity.isFinishing());

        signIn(activity, "dorsa", "palm2015");
        SdkHarness.waitFor(() -> sdk.broadcasts.contains("SUCCESS"));
        assertTrue(activity.isFinishing());
        JSONObject device = sdk.kept("login").getJSONObject(1);
        assertEquals("dorsa", device.getString("loginId"));
        // device and app info go with the login: the apdid and umid of the security parts, the utdid
        for (String key : new String[]{"apdid", "umidToken", "utdid"}) {
            assertFalse(key, device.getString(key) == null || device.getString(key).isEmpty());
        }

        // the account is kept: the next login screen offers it in the drop-down, masked
        LoginActivity again = open(sdk);
        AUAutoCompleteTextView accountInput = (AUAutoCompleteTextView) again.findViewById(R.id.accountInput);
        ListAdapter history = accountInput.getInputView().getAdapter();
        assertEquals(1, history.getCount());
        View row = history.getView(0, null, new FrameLayout(again));
        TextView name = (TextView) row.findViewById(R.id.name);
        name.performClick();
        assertEquals(AccountUtil.hideAccount("dorsa"), accountInput.getInputView().getText().toString());
        ((AUInputBox) again.findViewById(R.id.passwordInput)).getEtContent().setText("palm2015");
        again.findViewById(R.id.loginButton).performClick();
        SdkHarness.waitFor(again::isFinishing);
    }

    @Test
    public void backFromTheLoginScreenIsReportedAsCancel() {
        LoginActivity activity = open(sdk);
        activity.onBackPressed();
        SdkHarness.waitFor(() -> sdk.broadcasts.contains("CANCEL"));
        assertTrue(activity.isFinishing());
        assertFalse(sdk.broadcasts.contains("SUCCESS"));
    }
}
