package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity_;
import com.ali.user.mobile.register.ui.AliUserRegisterSMSActivity_;
import com.ali.user.mobile.register.ui.AliUserRegisterSetLoginPassword;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;
import com.ali.user.mobile.ui.widget.AUInputBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Registration with a mobile number and an SMS code; the new account then logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterFlowTest {
    private static final String MOBILE = "13900001111";
    private SdkHarness sdk;

    @Before
    public void setUp() {
        sdk = new SdkHarness();
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void newMobileAccountRegistersWithTheSmsCodeAndLogsIn() {
        LoginActivity login = LoginScreenTest.open(sdk);
        login.findViewById(R.id.linkRegister).performClick();
        AliUserRegisterActivity_ register = next(login, AliUserRegisterActivity_.class);

        ((AUInputBox) register.findViewById(R.id.phoneInputBox)).setText(MOBILE);
        // the risk data that the register requests carry: this page and the number typed
        String rds = RDSWraper.getRdsData(register);
        assertTrue(rds, rds.contains("\"page\":\"register\"") && rds.contains("\"key\":\"" + MOBILE + "\""));
        Button confirm = (Button) register.findViewById(R.id.bindConfirm);
        SdkHarness.waitFor(confirm::isEnabled);
        confirm.performClick();
        AlertDialog dialog = SdkHarness.latestAlert();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith(MOBILE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SdkHarness.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

        AliUserRegisterSMSActivity_ sms = next(register, AliUserRegisterSMSActivity_.class);
        SdkHarness.waitFor(() -> sdk.kept("sms").size() == 1);
        assertEquals(MOBILE, sdk.kept("sms").getJSONObject(0).getString("mobile"));
        AUCheckCodeHorizontalView codeView = (AUCheckCodeHorizontalView) sms.findViewById(R.id.checkCodeSend);
        SdkHarness.waitFor(() -> !codeView.getSendCodeButton().isEnabled());
        assertTrue(((TextView) sms.findViewById(R.id.smsForMobile)).getText().toString().contains(MOBILE));
        codeView.getInputBox().setText(sdk.kept("sms").getJSONObject(0).getString("code"));
        sms.findViewById(R.id.nextStep).performClick();
        SdkHarness.waitFor(() -> shadowOf(sms).peekNextStartedActivity() != null);

        AliUserRegisterSetLoginPassword password = next(sms, AliUserRegisterSetLoginPassword.class);
        ((AUInputBox) password.findViewById(R.id.payPasswordInput)).setText("newpass123");
        password.findViewById(R.id.comfirmSetting).performClick();
        SdkHarness.waitFor(password::isFinishing);

        LoginActivity again = next(password, LoginActivity.class);
        SdkHarness.waitFor(() -> again.findViewById(R.id.accountInput) != null);
        assertEquals(MOBILE, ((AUAutoCompleteTextView) again.findViewById(R.id.accountInput)).getInputView().getText().toString());
        LoginScreenTest.signIn(again, MOBILE, "newpass123");
        SdkHarness.waitFor(() -> sdk.broadcasts.contains("SUCCESS"));
    }
}
