/*
 * Opens the help page from the home tab and calls its JS bridge the way the page script would.
 * Each call names the ShoppingJSBridge object, a method, its JSON parameters and a callback id.
 * The bridge is the object registered on the page's WVWebView. Answers are read back from the
 * shadow's last evaluated JavaScript and last loaded URL, and from started intents, toasts and
 * dialogs, usually after a simulated second of running.
 */
package dorsarix.palm.android.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.taobao.windvane.webview.WVWebView;
import android.widget.TextView;

import com.ali.user.mobile.ui.custom.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dorsarix.palm.android.AppHarness;
import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.entry.MainActivity;
import dorsarix.palm.android.utils.HistroyDataManager;
import dorsarix.palm.android.utils.SessionManager;

/** The help page opened from the home tab, its page calling the app's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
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
    public void thePagesBridgeCallsSetTheTitleAnswerDeviceInfoAndLogInAgain() {
        WVwebview page = openHelpPage();
        WVWebView web = AppHarness.find(page.getWindow().getDecorView(), WVWebView.class, null);
        WVWebView.JsBridge bridge = bridge(page);

        bridge.call("ShoppingJSBridge", "setCustomPageTitle", "{\"txt\":\"帮助中心\"}", "1");
        AppHarness.run(1);
        // The page title comes from the txt field of the call.
        assertEquals("帮助中心", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

        bridge.call("ShoppingJSBridge", "getDeviceInfo", "{}", "2");
        AppHarness.run(1);
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        // The device id in the answer must be the one the app stored in its preferences, and
        // isDorsarix must be "1".
        assertTrue(answer, answer.contains("\"deviceID\":\"" + HistroyDataManager.getUserPref("APP_FILE", "KEY_DEVICEID", null) + "\""));
        assertTrue(answer, answer.contains("\"isDorsarix\":\"1\""));

        bridge.call("ShoppingJSBridge", "fly", "{}", "3");
        AppHarness.run(1);
        // A method the bridge does not know gets a noSuchMethod answer.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("noSuchMethod"));

        // The sid before the call. The first goToLogin renews the session and loads backUrl, so
        // the sid must differ afterwards.
        String sid = SessionManager.getUserSessionInfo(host.app).getSid();
        bridge.call("ShoppingJSBridge", "goToLogin", "{\"backUrl\":\"http://h5.m.taobao.com/back.html\"}", "4");
        AppHarness.waitFor(() -> "http://h5.m.taobao.com/back.html".equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(!sid.equals(SessionManager.getUserSessionInfo(host.app).getSid()));
        // asked again within a minute: the user is logged out to the login screen
        bridge.call("ShoppingJSBridge", "goToLogin", "{\"backUrl\":\"http://h5.m.taobao.com/back.html\"}", "5");
        host.next(LoginActivity.class);
    }

    @Test
    public void thePagesBridgeCallsToastHandOutDeviceDataShowLoadingOpenTheBrowserAndAPageThatClosesItself() {
        WVwebview page = openHelpPage();
        WVWebView web = AppHarness.find(page.getWindow().getDecorView(), WVWebView.class, null);
        bridge(page).call("ShoppingJSBridge", "toast", "{\"txt\":\"已领取\"}", "1");
        AppHarness.run(1);
        assertEquals("已领取", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.pop_bg_text)).getText().toString());

        // the security guard's data collection, encrypted under the app key
        bridge(page).call("ShoppingJSBridge", "getEncryptedDevAndEnvInfo", "{\"key\":\"shop\"}", "2");
        AppHarness.run(1);
        // (?s) lets the dot cross line breaks. The onSuccess answer must hold an encryptedInfo
        // value of at least 24 characters with no quote inside.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().matches("(?s).*onSuccess.*\"encryptedInfo\":\"[^\"]{24,}\".*"));
        bridge(page).call("ShoppingJSBridge", "getEncryptedDevAndEnvInfo", "{}", "3");
        AppHarness.run(1);
        // Without the key parameter the call answers PARAM_ERR.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("PARAM_ERR"));

        bridge(page).call("ShoppingJSBridge", "showLoading", "{}", "4");
        AppHarness.run(1);
        // hideLoading must close the same dialog that showLoading opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        bridge(page).call("ShoppingJSBridge", "hideLoading", "{}", "5");
        AppHarness.run(1);
        assertFalse(loading.isShowing());

        bridge(page).call("ShoppingJSBridge", "openBrowser", "{\"url\":\"http://h5.m.taobao.com/rule.html\"}", "6");
        AppHarness.run(1);
        // openBrowser hands the URL to a VIEW intent for another app, so the intent is read from
        // the queue, not started.
        Intent browser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://h5.m.taobao.com/rule.html", browser.getDataString());

        bridge(page).call("ShoppingJSBridge", "openWebView", "{\"url\":\"http://h5.m.taobao.com/item.html\"}", "7");
        // openWebView starts another WVwebview with the URL in its "URL" extra. A wv_close result
        // sent on that page's own bridge finishes it.
        WVwebview item = host.next(WVwebview.class);
        assertEquals("http://h5.m.taobao.com/item.html", item.getIntent().getStringExtra("URL"));
        bridge(item).call("ShoppingJSBridge", "getJSCallback", "{\"result\":\"wv_close\"}", "8");
        AppHarness.run(1);
        assertTrue(item.isFinishing());
    }

    private WVwebview openHelpPage() {
        MainActivity main = host.loginToMain();
        // the first start's guide mask hides the help entry until it is tapped away
        main.findViewById(R.id.mask_img).performClick();
        main.findViewById(R.id.index_xiaomi_entry).performClick();
        return host.next(WVwebview.class);
    }

    /**
     * Looked up for the given page, so bridge(item) reaches the second page's bridge, not the help
     * page's.
     */
    private static WVWebView.JsBridge bridge(WVwebview page) {
        WVWebView web = AppHarness.find(page.getWindow().getDecorView(), WVWebView.class, null);
        return (WVWebView.JsBridge) shadowOf(web).getJavascriptInterface(WVWebView.BRIDGE_NAME);
    }
}
