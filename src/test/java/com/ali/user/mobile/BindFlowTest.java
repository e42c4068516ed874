/*
 * Drives the external-account bind flow end to end against the server that SdkHarness starts. The
 * aso helper calls AliUserBind.aso and spins the main looper until its callback delivers a result;
 * the bind helper fills in and submits the BindActivity form. The test uses them in order: a first
 * aso reports HAS_NOT_BIND and starts BindActivity, binding there yields a SUCCESS broadcast, and
 * a second aso succeeds with a sid. Both helpers are static so other tests can reuse them with
 * their own application.
 */
package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.ali.user.mobile.common.api.AliUserBind;
import com.ali.user.mobile.common.api.AsoBindRes;
import com.ali.user.mobile.common.api.CustomCallback;
import com.ali.user.mobile.common.api.ResultCode;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.BindActivity;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUInputBox;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An external account not yet bound opens the bind screen; once bound, the login-free bind logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindFlowTest {
    /**
     * The same id goes to both aso calls, so the second one sees the bind made in between.
     */
    private static final String ACCOUNT_ID = "meizu-7001";
    /**
     * New for each test: every constructor starts its own server and registers its own broadcast
     * receiver.
     */
    private SdkHarness sdk;

    @Before
    public void setUp() {
        sdk = new SdkHarness();
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    static AsoBindRes aso(Application app) {
        // The callback may run on another thread; the AtomicReference hands the result over, and
        // non-null marks its arrival.
        final AtomicReference<AsoBindRes> result = new AtomicReference<AsoBindRes>();
        new AliUserBind().aso(app, ACCOUNT_ID, new CustomCallback<AsoBindRes>() {
            @Override
            public void result(AsoBindRes res) {
                result.set(res);
            }
        });
        // Spins the main looper for up to 15 seconds until the callback has run; a callback
        // passing null would leave this waiting until it times out.
        SdkHarness.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void unboundAccountBindsOnTheBindScreenThenLogsInWithoutIt() {
        AsoBindRes first = aso(sdk.app);
        assertFalse(first.success);
        assertEquals(Integer.valueOf(ResultCode.HAS_NOT_BIND), first.code);
        // The failed aso itself starts the bind screen, and its intent carries the account id
        // under aliusersdk_accountId.
        Intent intent = shadowOf(sdk.app).getNextStartedActivity();
        assertEquals(BindActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ACCOUNT_ID, intent.getStringExtra("aliusersdk_accountId"));

        bind(Robolectric.buildActivity(BindActivity.class, intent).setup().get(), "dorsa", "palm2015");
        // SUCCESS is broadcast only after the bind call has answered, so the kept bind request
        // below exists by then.
        SdkHarness.waitFor(() -> sdk.broadcasts.contains("SUCCESS"));
        // the bind page's risk data went with the bind: the page, the account typed, the password only as '*'
        String rds = sdk.kept("bind").getJSONObject(0).getString("alipayEnvJson");
        // alipayEnvJson is itself a JSON string, so it is parsed again to read usr.page.
        assertEquals("bind", JSON.parseObject(rds).getJSONObject("usr").getString("page"));
        assertTrue(rds, rds.contains("\"key\":\"dorsa\"") && !rds.contains("palm2015"));

        // Same account id, now bound: the result is a success with a session id.
        AsoBindRes second = aso(sdk.app);
        assertTrue(second.success);
        assertNotNull(second.sid);
    }

    /** The user binds the external account to this login on the bind screen. */
    static void bind(BindActivity bind, String login, String password) {
        // The layout may be inflated after setup, so the helper waits for the button before
        // looking up the fields.
        SdkHarness.waitFor(() -> bind.findViewById(R.id.bindButton) != null);
        ((AUAutoCompleteTextView) bind.findViewById(R.id.accountInput)).getInputView().setText(login);
        ((AUInputBox) bind.findViewById(R.id.passwordInput)).getEtContent().setText(password);
        // Confirms the form accepts these entries before clicking; a disabled button would make
        // the click do nothing.
        assertTrue(bind.findViewById(R.id.bindButton).isEnabled());
        bind.findViewById(R.id.bindButton).performClick();
        // The screen finishes after the bind call returns, so callers can read its effects once
        // this helper returns.
        SdkHarness.waitFor(bind::isFinishing);
    }
}
