package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ali.user.mobile.password.PayPasswordImplementActivity_;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.ali.user.mobile.webview.WebViewActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's web page (find password from the login screen) and the pay-password screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkPagesTest {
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
    public void findPasswordOpensTheServersPageInTheSdkWebView() {
        LoginActivity login = LoginScreenTest.open(sdk);
        login.findViewById(dorsarix.palm.android.R.id.linkFindPwd).performClick();
        SdkHarness.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(sdk.server.url() + "/aliuser/page/foundpassword", intent.getStringExtra("UrlKey"));

        WebViewActivity_ page = Robolectric.buildActivity(WebViewActivity_.class, intent).setup().get();
        RelativeLayout container = (RelativeLayout) page.findViewById(R.id.relativeLayout_webview);
        WebView web = (WebView) container.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(sdk.server.url() + "/aliuser/page/foundpassword"));
    }

    @Test
    public void registerWebPageOpensWithItsTitleBar() {
        Intent intent = new Intent(sdk.app, AliUserRegisterWebview.class).putExtra("UrlKey", sdk.server.url() + "/aliuser/page/register");
        AliUserRegisterWebview page = Robolectric.buildActivity(AliUserRegisterWebview.class, intent).setup().get();
        WebView web = (WebView) ((RelativeLayout) page.findViewById(R.id.relativeLayout_webview)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(sdk.server.url() + "/aliuser/page/register"));
        page.findViewById(R.id.title_bar_back_button).performClick();
        AlertDialog leave = SdkHarness.latestAlert();
        assertEquals("确定要放弃注册吗？", shadowOf(leave).getMessage().toString());
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SdkHarness.waitFor(page::isFinishing);
    }

    @Test
    public void payPasswordScreenEnablesItsButtonOnceAPasswordIsTyped() {
        Intent intent = PayPasswordImplementActivity_.intent(sdk.app).get().putExtra("token", "t1").putExtra("mobileno", "13900001111");
        PayPasswordImplementActivity_ screen = Robolectric.buildActivity(PayPasswordImplementActivity_.class, intent).setup().get();
        assertFalse(screen.findViewById(R.id.comfirmSetting).isEnabled());
        ((AUInputBox) screen.findViewById(R.id.payPasswordInput)).setText("135790");
        assertTrue(screen.findViewById(R.id.comfirmSetting).isEnabled());
    }
}
