/*
 * Follows one new mobile account through the whole app: the register form, the SMS code and the
 * password, then its first login, the screen for accounts without numbers, session renewal after a
 * restart and the binding of an external account. Each step waits for the next activity through
 * host.next, and codes a person would read are fetched from what the server kept. Later steps
 * depend on earlier ones within this single test: the session renewed after the restart is the one
 * the bind replaces. The helpers from LoginScreenTest and BindFlowTest are reused with this host's
 * application.
 */
package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity_;
import com.ali.user.mobile.register.ui.AliUserRegisterSMSActivity_;
import com.ali.user.mobile.register.ui.AliUserRegisterSetLoginPassword;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.BindActivity;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;
import com.ali.user.mobile.ui.widget.AUInputBox;

import mtopsdk.mtop.intf.Mtop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorsarix.palm.android.AppHarness;
import dorsarix.palm.android.activity.common.WVwebview;
import dorsarix.palm.android.activity.entry.SelectPhoneNumActivity;
import dorsarix.palm.android.model.UserSessionInfo;
import dorsarix.palm.android.network.MtopDorsarixAppServiceGetBalanceDetailRequest;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.SessionManager;

/**
 * From the app's login screen: registration with a mobile number and an SMS code; the new account then logs in
 * (an account without numbers), stays signed in on the next start and has an external account bound to it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {
    /**
     * Typed on the register page, sent with the SMS request, and later used as the login name and
     * checked as the nick.
     */
    private static final String MOBILE = "13900001111";
    private AppHarness host;

    @Before
    public void setUp() {
        host = new AppHarness();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void newMobileAccountRegistersWithTheSmsCodeAndLogsIn() {
        LoginActivity login = LoginScreenTest.open(host);
        login.findViewById(R.id.linkRegister).performClick();
        AliUserRegisterActivity_ register = host.next(AliUserRegisterActivity_.class);

        ((AUInputBox) register.findViewById(R.id.phoneInputBox)).setText(MOBILE);
        // the risk data that the register requests carry: this page and the number typed
        String rds = RDSWraper.getRdsData(register);
        // The risk data already names this page and holds the typed number before any request goes
        // out.
        assertTrue(rds, rds.contains("\"page\":\"register\"") && rds.contains("\"key\":\"" + MOBILE + "\""));
        Button confirm = (Button) register.findViewById(R.id.bindConfirm);
        // The confirm button may be enabled only after a later UI pass, so the test waits for it.
        AppHarness.waitFor(confirm::isEnabled);
        confirm.performClick();
        AlertDialog dialog = SdkHarness.latestAlert();
        // The confirmation alert ends with the number, for the user to check before going on.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith(MOBILE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        
        AliUserRegisterSMSActivity_ sms = host.next(AliUserRegisterSMSActivity_.class);
        // The SMS request is sent as the SMS screen opens, and the server keeps exactly one entry
        // with the number and its code.
        AppHarness.waitFor(() -> host.kept("sms").size() == 1);
        assertEquals(MOBILE, host.kept("sms").getJSONObject(0).getString("mobile"));
        AUCheckCodeHorizontalView codeView = (AUCheckCodeHorizontalView) sms.findViewById(R.id.checkCodeSend);
        // A disabled send button shows that the code has been sent.
        AppHarness.waitFor(() -> !codeView.getSendCodeButton().isEnabled());
        assertTrue(((TextView) sms.findViewById(R.id.smsForMobile)).getText().toString().contains(MOBILE));
        codeView.getInputBox().setText(host.kept("sms").getJSONObject(0).getString("code"));
        sms.findViewById(R.id.nextStep).performClick();

        AliUserRegisterSetLoginPassword password = host.next(AliUserRegisterSetLoginPassword.class);
        ((AUInputBox) password.findViewById(R.id.payPasswordInput)).setText("newpass123");
        password.findViewById(R.id.comfirmSetting).performClick();
        // Setting the password finishes the register steps and hands over to the login screen.
        AppHarness.waitFor(password::isFinishing);

        LoginActivity again = host.next(LoginActivity.class);
        AppHarness.waitFor(() -> again.findViewById(R.id.accountInput) != null);
        // The login screen is prefilled with the new mobile number in plain form.
        assertEquals(MOBILE, ((AUAutoCompleteTextView) again.findViewById(R.id.accountInput)).getInputView().getText().toString());
        LoginScreenTest.signIn(again, MOBILE, "newpass123");
        // the new account has no numbers: the page for that, whose buttons open the number shop and the shop
        SelectPhoneNumActivity select = host.next(SelectPhoneNumActivity.class);
        // Signing in finished the login screen.
        assertTrue(again.isFinishing());
        assertEquals(select.getString(dorsarix.palm.android.R.string.no_main_phonenum),
                ((TextView) select.findViewById(dorsarix.palm.android.R.id.select_num_tv)).getText().toString());
        select.findViewById(dorsarix.palm.android.R.id.select_num_btn).performClick();
        // Each button opens WVwebview with its URL under the URL extra; next waits for each in
        // turn.
        assertEquals(CommonUtils.getBuyUrl(), host.next(WVwebview.class).getIntent().getStringExtra("URL"));
        select.findViewById(dorsarix.palm.android.R.id.shop_btn).performClick();
        assertEquals(CommonUtils.getShopUrl(select), host.next(WVwebview.class).getIntent().getStringExtra("URL"));
        // nor may its session ask about the seeded customer's number
        MtopDorsarixAppServiceGetBalanceDetailRequest balance = new MtopDorsarixAppServiceGetBalanceDetailRequest();
        balance.setNumber("17012340001");
        // Sent with the new account's session, the request gets a business failure code instead of
        // the balance.
        assertEquals("FAIL_BIZ_NUMBER_NOT_EXIST", Mtop.instance(host.app, CommonUtils.TTID).build(balance, CommonUtils.TTID).syncRequest().getRetCode());

        // the next start, its session gone on the server: the new account's auto-login keeps it signed in
        UserSessionInfo session = SessionManager.getUserSessionInfo(host.app);
        assertEquals(MOBILE, session.getNick());
        // A sid the server does not know, saved locally, so the next start finds its session gone.
        session.setSid("expired-sid");
        SessionManager.saveUserSessionInfo(host.app, session);
        // restart followed by launch acts as a new app start that reads the saved session.
        host.restart();
        host.launch();
        // The app reaches the no-number screen again, not the login screen, which shows that
        // auto-login renewed the session.
        host.next(SelectPhoneNumActivity.class);
        UserSessionInfo renewed = SessionManager.getUserSessionInfo(host.app);
        assertNotEquals("expired-sid", renewed.getSid());
        // Same user id, so the session was renewed for this account rather than for a new one.
        assertEquals(session.getUserID(), renewed.getUserID());

        // an external account bound to it signs in as it: on the bind screen, then without it
        BindFlowTest.aso(host.app);
        BindFlowTest.bind(host.next(BindActivity.class), MOBILE, "newpass123");
        // The bind logs in, which replaces the sid renewed after the restart.
        AppHarness.waitFor(() -> !SessionManager.getUserSessionInfo(host.app).getSid().equals(renewed.getSid()));
        assertEquals(MOBILE, host.server.session(SessionManager.getUserSessionInfo(host.app).getSid()).getString("nick"));
        // A further aso now succeeds, and its sid also maps to this nick on the server.
        assertEquals(MOBILE, host.server.session(BindFlowTest.aso(host.app).sid).getString("nick"));
    }
}
