/*
 * Runs the app's start end to end against the harness's server: a first run through guide,
 * sign-in, number choice and home tab, then cold starts over a stored session that is fresh,
 * expired or revoked, a missing network, a forced update, logout, the timed re-login, a pushed
 * notification and the signed cookie. Within one test, state carries across steps through the
 * app's preferences and the server's data; restart followed by launch replays a cold start over
 * that state. Steps whose result shows up later poll with AppHarness.waitFor instead of asserting
 * at once.
 */
package dorsarix.palm.android.activity.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;
import android.widget.ListView;

import com.ali.user.mobile.core.init.InsertCookieInit;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.alibaba.fastjson.JSONObject;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.android.sso.SsoManager;
import com.taobao.android.sso.internal.Authenticator;
import com.taobao.android.ssologinwrapper.SsoLoginWrapper;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import dorsarix.palm.android.AppHarness;
import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.common.WVwebview;
import dorsarix.palm.android.activity.more.MyNumberActivity;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.model.UserSessionInfo;
import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.LoginUtils;
import dorsarix.palm.android.utils.SessionManager;
import dorsarix.palm.android.utils.loginSDK.DefaultSsoRemoteRequestParam;

/** The app's start as a user meets it: splash, guide, login, number choice, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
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
    public void firstRunGoesThroughGuideAndLoginToTheHomeTab() throws Exception {
        // A new harness means a first run, so launch leads to the WelcomeActivity guide.
        host.launch();
        WelcomeActivity guide = host.next(WelcomeActivity.class);
        guide.findViewById(R.id.welcome_page_0_button).performClick();
        // The getBoolean default of true makes this fail unless the guide's button actually wrote
        // isFirstIn as false.
        assertFalse(guide.getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));

        host.signIn("dorsa", "palm2015");
        // two numbers and none used before: the user picks the normal one
        MyNumberActivity numbers = host.next(MyNumberActivity.class);
        ListView list = (ListView) numbers.findViewById(R.id.other_number);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping row 0 picks 17012340001, which the home tab must then show both on screen and in
        // DorsaRixApplication.mPhoneNum.
        list.performItemClick(list.getChildAt(0), 0, 0);

        MainActivity main = host.next(MainActivity.class);
        TextView balance = (TextView) main.findViewById(R.id.index_real_banlance_tv);
        // The balance fills in after the home tab opens, so the test waits for 58.30 rather than
        // reading it once.
        AppHarness.waitFor(() -> "58.30".equals(balance.getText().toString()));
        assertEquals("17012340001", ((TextView) main.findViewById(R.id.index_phonenum_tv)).getText().toString());
        assertEquals(17012340001L, DorsaRixApplication.mPhoneNum);
        assertNotNull(SessionManager.getUserSessionInfo(host.app));
        // the login's SSO token is shared with the maker's other apps
        assertEquals(1, SsoManager.getAccounts(host.app, Authenticator.getTaobaoAccountType(host.app)).length);
        // the shared token is the one the server's sso service issued; the wrapper's logout invalidates it there
        SsoLoginWrapper sso = new SsoLoginWrapper(host.app, new DefaultSsoRemoteRequestParam());
        // The wrapper's calls run on a separate single thread and are awaited with get(), so they
        // stay off the thread the test and its activities run on.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        String token = worker.submit(() -> sso.getSsoUserInfos().get(0).mSsoToken).get();
        // Posting the shared token to the server's getSsoViewInfo path proves the server issued it
        // for the account dorsa.
        JSONObject view = host.post("/gw/com.taobao.mtop.login.sso.getSsoViewInfo/1.0/", "data", "{\"ssoToken\":\"" + token + "\"}");
        assertEquals("dorsa", view.getJSONObject("data").getString("accountName"));
        assertTrue(worker.submit(() -> sso.logout("dorsa", sso.taobaoAccountType())).get());
        worker.shutdown();
        // After logout the server's kept sso-tokens list has to drain to empty; waitFor polls
        // until it does.
        AppHarness.waitFor(() -> host.kept("sso-tokens").isEmpty());
    }

    @Test
    public void storedSessionGoesStraightToMainAndAnExpiredOneIsRenewed() {
        // First half: a stored valid session restarts straight into MainActivity, and
        // AppHarness.started records no LoginActivity.
        host.loginToMain();
        host.restart();
        host.launch();
        host.next(MainActivity.class);
        assertFalse(AppHarness.started.contains(LoginActivity.class));

        // the gateway no longer knows the stored sid: the stored auto-login token renews it
        UserSessionInfo session = SessionManager.getUserSessionInfo(host.app);
        // Only the sid is replaced and the stored token kept, so the renewal has to go through
        // that token; afterwards both sid and token must be new and LoginUtils.IS_SID_INVALID
        // cleared.
        session.setSid("expired-sid");
        SessionManager.saveUserSessionInfo(host.app, session);
        host.restart();
        host.launch();
        host.next(MainActivity.class);
        assertFalse(AppHarness.started.contains(LoginActivity.class));
        UserSessionInfo renewed = SessionManager.getUserSessionInfo(host.app);
        assertNotEquals("expired-sid", renewed.getSid());
        assertNotEquals(session.getToken(), renewed.getToken());
        assertFalse(LoginUtils.IS_SID_INVALID);
    }

    @Test
    public void anAutoLoginTheServerRefusesSendsTheUserToLogin() {
        host.loginToMain();
        UserSessionInfo session = SessionManager.getUserSessionInfo(host.app);
        // With the sid expired and the token revoked there is nothing left to renew with, so the
        // splash must hand over to LoginActivity.
        session.setSid("expired-sid");
        session.setToken("revoked-token");
        SessionManager.saveUserSessionInfo(host.app, session);
        host.restart();
        host.launch();
        host.next(LoginActivity.class);
    }

    @Test
    public void aStoredSessionWithNoNetworkShowsTheNetworkDialog() {
        host.loginToMain();
        host.restart();
        // The network is switched to a disconnected Wi-Fi after restart and before launch, so the
        // splash meets it from its first check.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        SplashActivity splash = host.launch();
        String message = splash.getString(R.string.relogin_error);
        // The condition matches the relogin_error message itself, not just any showing dialog.
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(text(ShadowDialog.getLatestDialog(), R.id.alert_dialog_message)));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_confirm_btn).performClick();
        // Confirm leads to the system settings screen, and no login screen is started.
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertFalse(AppHarness.started.contains(LoginActivity.class));
    }

    @Test
    public void aNewerVersionForcesTheUpdateAndItsCancelEndsTheApp() {
        host.loginToMain();
        JSONObject version = host.server.customer.getJSONObject("appVersion").getJSONObject("android");
        // 1.10.0 is newer than the installed 1.3.0, though it sorts before it as text
        version.put("version", "1.10.0");
        // With updateType 2 the splash shows the need_force_update_hint dialog carrying the
        // server's hint, and cancelling it finishes the splash.
        version.put("updateType", "2");
        version.put("hint", "修复若干问题");
        host.restart();
        SplashActivity splash = host.launch();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.need_force_update_hint), text(dialog, R.id.alert_dialog_message));
        assertEquals("修复若干问题", text(dialog, R.id.alert_dialog_updateHint));
        dialog.findViewById(R.id.alert_dialog_cancel_btn).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        MainActivity main = host.loginToMain();
        main.findViewById(R.id.more_layout).performClick();
        AppHarness.run(1);
        main.findViewById(R.id.exit_current_account).performClick();
        host.next(LoginActivity.class);
        // Logout must remove the stored session entirely, so getUserSessionInfo returns null, and
        // must finish MainActivity.
        assertNull(SessionManager.getUserSessionInfo(host.app));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theMainScreenLogsInAgainAfterFiveMinutes() {
        MainActivity main = host.loginToMain();
        String sid = SessionManager.getUserSessionInfo(host.app).getSid();
        // Back-dates LOGIN_DATE by 6 minutes, one past the five minutes the test names, so a newly
        // built MainActivity finds a re-login due; once LoginUtils.isNeedReLogin turns false the
        // sid must have changed.
        host.app.getSharedPreferences("LOGIN_DATE_FILE", 0).edit().putLong("LOGIN_DATE", System.currentTimeMillis() - 6 * 60 * 1000).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHarness.waitFor(() -> !LoginUtils.isNeedReLogin());
        assertNotEquals(sid, SessionManager.getUserSessionInfo(host.app).getSid());
    }

    @Test
    public void aPushedMessageShowsANotificationWhoseTapOpensItsPageAndTabThroughTheNumberChoice() {
        // Skips the guide, signs in and stops at the number choice; the push registration must
        // have stored the user ID as alias and received a device token before a message can be
        // addressed to that alias.
        host.app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        host.launch();
        host.signIn("dorsa", "palm2015");
        host.next(MyNumberActivity.class);
        String userId = SessionManager.getUserSessionInfo(host.app).getUserID();
        AppHarness.waitFor(() -> userId.equals(TaobaoRegister.settings(host.app).getString("alias", null))
                && TaobaoRegister.settings(host.app).getString("deviceToken", null) != null);
        AppHarness.run(1);
        JSONObject body = new JSONObject();
        body.put("title", "话费提醒");
        body.put("text", "本月话费已出账");
        body.put("url", "http://h5.m.taobao.com/bill.html");
        // exts is a JSON string nested inside the body, asking for tab index 3; the server's reply
        // counts one delivery in sent.
        body.put("exts", "{\"jumpTabIndex\":\"3\"}");
        assertEquals(1, host.post("/agoo/push", "alias", userId, "body", body.toJSONString()).getIntValue("sent"));

        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each poll runs the services the app has started, so the pushed message gets handled and
        // its notification posted.
        AppHarness.waitFor(() -> {
            host.runStartedServices();
            return !shadowOf(notifications).getAllNotifications().isEmpty();
        });
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("话费提醒", notification.tickerText.toString());
        // The tap is replayed as a cold start from the notification's saved intent: the number
        // choice comes first, then MainActivity opens the pushed URL in WVwebview and the more tab
        // shows the nickname.
        host.restart();
        AppHarness.start(shadowOf(notification.contentIntent).getSavedIntent());
        ListView numbers = (ListView) host.next(MyNumberActivity.class).findViewById(R.id.other_number);
        numbers.performItemClick(numbers.getChildAt(0), 0, 0);
        MainActivity main = host.next(MainActivity.class);
        assertEquals("http://h5.m.taobao.com/bill.html", host.next(WVwebview.class).getIntent().getStringExtra("URL"));
        AppHarness.waitFor(() -> main.findViewById(R.id.nick_tv) != null);
        assertEquals("dorsa", ((TextView) main.findViewById(R.id.nick_tv)).getText().toString());
    }

    @Test
    public void theStartsSafeCookieIsSignedWithTheAppKeyAndSecretOfTheSecurityGuard() throws Exception {
        host.launch();
        // one round of the cookie schedule that the start's LaunchInit sets up
        long before = System.currentTimeMillis();
        // before and after bracket the millisecond timestamp the cookie can have been signed with.
        InsertCookieInit.synCookies(".taobao.com");
        long after = System.currentTimeMillis();
        String cookie = CookieManager.getInstance().getCookie(".taobao.com");
        // vst must be the last cookie and hold 40 hex digits, the length of an HMAC-SHA1 digest.
        assertTrue(cookie, cookie != null && cookie.matches("(.*; )?vst=[0-9a-f]{40}"));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(CommonUtils.getAppSecret().getBytes("UTF-8"), "HmacSHA1"));
        boolean signed = false;
        // Tries each millisecond in the bracket: the expected value is HMAC-SHA1, keyed with the
        // app secret, over the text timestamp|appKey, printed as 40 lowercase hex digits with
        // leading zeros kept. A window of 3 ms tries at most three timestamps and stops at the
        // first match.
        for (long t = before; t <= after && !signed; t++) {
            byte[] signature = mac.doFinal((t + "|" + CommonUtils.getAppKey()).getBytes("UTF-8"));
            signed = cookie.endsWith("vst=" + String.format("%040x", new BigInteger(1, signature)));
        }
        assertTrue(cookie, signed);
    }

    /**
     * Casts the view to TextView, so the id must name a text view inside the dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
