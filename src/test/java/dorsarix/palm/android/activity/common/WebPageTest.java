package dorsarix.palm.android.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.taobao.windvane.webview.WVWebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        MainActivity main = host.loginToMain();
        // the first start's guide mask hides the help entry until it is tapped away
        main.findViewById(R.id.mask_img).performClick();
        main.findViewById(R.id.index_xiaomi_entry).performClick();
        WVwebview page = host.next(WVwebview.class);
        WVWebView web = AppHarness.find(page.getWindow().getDecorView(), WVWebView.class, null);
        WVWebView.JsBridge bridge = (WVWebView.JsBridge) shadowOf(web).getJavascriptInterface(WVWebView.BRIDGE_NAME);

        bridge.call("ShoppingJSBridge", "setCustomPageTitle", "{\"txt\":\"帮助中心\"}", "1");
        AppHarness.run(1);
        assertEquals("帮助中心", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

        bridge.call("ShoppingJSBridge", "getDeviceInfo", "{}", "2");
        AppHarness.run(1);
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"deviceID\":\"" + HistroyDataManager.getUserPref("APP_FILE", "KEY_DEVICEID", null) + "\""));
        assertTrue(answer, answer.contains("\"isDorsarix\":\"1\""));

        bridge.call("ShoppingJSBridge", "fly", "{}", "3");
        AppHarness.run(1);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("noSuchMethod"));

        String sid = SessionManager.getUserSessionInfo(host.app).getSid();
        bridge.call("ShoppingJSBridge", "goToLogin", "{\"backUrl\":\"http://h5.m.taobao.com/back.html\"}", "4");
        AppHarness.waitFor(() -> "http://h5.m.taobao.com/back.html".equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(!sid.equals(SessionManager.getUserSessionInfo(host.app).getSid()));
    }
}
