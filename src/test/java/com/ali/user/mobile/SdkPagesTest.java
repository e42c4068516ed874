package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.password.PayPasswordImplementActivity_;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.UserAccountActivity;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.webview.AliUserRegisterWebview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The register web page (opened only when the server answers the SMS or password step with H5), the
 * pay-password screen and the account screen (which nothing in the app or the SDK starts), each from its own entry.
 */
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

    @Test
    public void accountScreenOpensWithTheCallersAccountFragment() {
        AliUserLogin.mUIConfig.setCustomAccountFragment(CallersAccountFragment.class);
        UserAccountActivity screen = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        View shown = screen.getSupportFragmentManager().findFragmentByTag("aliuser_account_login").getView();
        assertEquals(screen.findViewById(R.id.loginContainer), shown.getParent());
    }

    /** The account fragment that a caller of the SDK hands in. */
    public static class CallersAccountFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }

        @Override
        protected void initPageViews() {
        }

        @Override
        protected void onPage(String bizid, String action, String previousPageAction) {
        }
    }
}
