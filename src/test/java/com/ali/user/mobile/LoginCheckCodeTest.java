/*
 * Drives the app's LoginActivity through repeated wrong passwords until the image check code
 * appears, then logs in with the code read back from the server. AppHarness starts the app and the
 * server for each test, and LoginScreenTest.open and signIn handle the navigation and the form.
 * Each wrong attempt's alert is dismissed and ShadowAlertDialog is reset, so latestAlert waits for
 * the next dialog instead of returning the old one.
 */
package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorsarix.palm.android.AppHarness;
import dorsarix.palm.android.activity.more.MyNumberActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** On the app's login screen: after three wrong passwords the server asks for the image check code; the login needs it. */
@RunWith(RobolectricTestRunner.class)
public class LoginCheckCodeTest {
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
    public void thirdWrongPasswordAsksForTheCheckCode() {
        LoginActivity activity = LoginScreenTest.open(host);
        // Only two wrong attempts here; the third comes after checking that the getter is still
        // hidden.
        for (int i = 0; i < 2; i++) {
            LoginScreenTest.signIn(activity, "dorsa", "wrong" + i);
            AlertDialog alert = SdkHarness.latestAlert();
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Clears the remembered dialog, which latestAlert would otherwise return again at
            // once.
            ShadowAlertDialog.reset();
        }
        AUCheckCodeGetter getter = (AUCheckCodeGetter) activity.findViewById(R.id.checkCodeGetter);
        assertEquals(View.GONE, getter.getVisibility());

        LoginScreenTest.signIn(activity, "dorsa", "wrong2");
        // The getter shows only after the third wrong password.
        AppHarness.waitFor(() -> getter.getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) getter.findViewById(R.id.checkCodeImg)).getDrawable());
        Button login = (Button) activity.findViewById(R.id.loginButton);
        ((AUInputBox) activity.findViewById(R.id.passwordInput)).getEtContent().setText("palm2015");
        // With the check code field still empty, a password alone no longer enables the button.
        assertFalse(login.isEnabled());

        // The code the server kept for the image, read back as a person would read it from the
        // picture.
        String code = host.kept("checkcode").getJSONObject(0).getString("code");
        getter.getCheckCodeInput().getEtContent().setText(code);
        assertTrue(login.isEnabled());
        login.performClick();
        // Waits for the app's next screen, which shows that the login went through.
        host.next(MyNumberActivity.class);
    }
}
