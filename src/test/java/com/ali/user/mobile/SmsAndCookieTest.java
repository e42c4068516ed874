package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.ali.user.mobile.register.ui.AliUserRegisterSMSActivity_;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The SMS screen when the server refuses to send (the safe cookie: StartFlowTest, as the app's start writes it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsAndCookieTest {
    private SdkHarness sdk;

    @Before
    public void setUp() {
        sdk = new SdkHarness();
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    @Test
    public void refusedSmsShowsTheServersMessageAndLeavesSendingPossible() {
        // The phone number and token go in as the extras the screen starts with; the toast below
        // shows that the server refuses this token.
        Intent intent = AliUserRegisterSMSActivity_.intent(sdk.app).get()
                .putExtra("mobileForSms", "13900002222").putExtra("token", "unknown-registration");
        AliUserRegisterSMSActivity_ sms = Robolectric.buildActivity(AliUserRegisterSMSActivity_.class, intent).setup().get();
        AUCheckCodeHorizontalView codeView = (AUCheckCodeHorizontalView) sms.findViewById(R.id.checkCodeSend);
        Button send = codeView.getSendCodeButton();
        // The toast carries the server's message. The send button is expected to become enabled
        // again, while the code input stays disabled because no code was sent.
        SdkHarness.waitFor(() -> "请先验证手机号码".equals(ShadowToast.getTextOfLatestToast()));
        SdkHarness.waitFor(send::isEnabled);
        assertFalse(codeView.getInputBox().getEtContent().isEnabled());
        // Nothing is kept under the "sms" key on the server side after the refusal.
        assertEquals(0, sdk.kept("sms").size());
    }
}
