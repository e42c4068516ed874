/*
 * Exercises SsoLoginWrapper's token sharing, login, logout, state listener and whitelist refresh
 * against StandInServer, whose url is published in the standin.url system property. Most wrapper
 * calls go through bg, which runs them on a single worker thread, because shareSsoToken on the
 * main thread throws CalledFromWrongThreadException. Results that arrive through the UI are
 * awaited by idling the main looper. The listener records its callbacks as text in events, so each
 * test compares the exact sequence of clicks and failure codes. Accounts of other apps are placed
 * directly with SsoManager after their type is put on the whitelist.
 */
package com.taobao.android.ssologinwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.taobao.android.sso.CalledFromWrongThreadException;
import com.taobao.android.sso.SsoManager;
import com.taobao.android.sso.SsoStatesChangedListener;
import com.taobao.android.sso.UserInfo;
import com.taobao.android.sso.internal.Whitelist;
import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import dorsarix.palm.android.R;
import standin.server.StandInServer;

/** Single sign-on through SsoLoginWrapper, as LoginCaller shares the token after a login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SsoLoginWrapperTest {

    private StandInServer server;
    private Application app;
    private SsoLoginWrapper wrapper;
    /**
     * One thread, so background calls run one at a time in the order they were submitted.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Each listener callback appends a tag ending in ';'; for example, a click followed by failure
     * code c gives "clicked;c;".
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * The UserInfo passed to the last onSsoLoginClicked, used to check which token a login picked.
     */
    private UserInfo clicked;

    private final SsoLoginResultListener listener = new SsoLoginResultListener() {
        @Override
        public void onSsoLoginClicked(UserInfo userInfo) {
            clicked = userInfo;
            events.append("clicked;");
        }

        @Override
        public void onFailedResult(String code) {
            events.append(code).append(';');
        }

        @Override
        public SsoLoginConfirmView onConfirmUIShowed(SsoLoginConfirmView defaultView) {
            // Every call returns null, so the test supplies no confirm view of its own.
            return null;
        }
    };

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        // Set before the wrapper is created.
        System.setProperty("standin.url", server.url());
        app = RuntimeEnvironment.getApplication();
        wrapper = new SsoLoginWrapper(app, new ISsoRemoteRequestParam() {
            public String getTtid() { return "600000@palm_android_1.3.0"; }
            public String getImsi() { return ""; }
            public String getImei() { return ""; }
            public String getDeviceId() { return "device"; }
            public String getAppKey() { return "10000001"; }
            public String getApdid() { return "apdid"; }
            public String getServerTime() { return ""; }
            public String getUmidToken() { return "umid"; }
        });
    }

    @After
    public void tearDown() {
        // Undoes the regSsoStateListener call in theStateListenerHearsOfALogin; it runs after
        // every test, including tests that registered nothing.
        wrapper.unRegSsoStateListener();
        // mWhitelistV is static, and aShareTheStoreRefusesIsNoSuccess overwrites it, so the value
        // is put back for the tests that follow.
        Whitelist.mWhitelistV = "09/06/2015 00:00:00";
        // shutdownNow interrupts any call still running on the worker before the server goes away.
        worker.shutdownNow();
        server.stop();
    }

    private <T> T bg(Callable<T> call) throws Exception {
        // get blocks until the call finishes and rethrows any failure wrapped in an
        // ExecutionException.
        return worker.submit(call).get();
    }

    private void idleUntil(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds; the
        // final assertion turns a timeout into a failure.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private boolean share(final String token) throws Exception {
        // Shares the token for nick dorsa under the wrapper's own account type, on the worker
        // because the main thread is refused.
        return bg(() -> wrapper.shareSsoToken(token, "dorsa", "", wrapper.taobaoAccountType()));
    }

    /** Another app of the maker shares a token of the type. */
    private void sharedByAnotherApp(final String type, final String name, final String token) throws Exception {
        bg(() -> {
            // The type goes on the whitelist first, with an empty Signature array; then an account
            // holding the token is added under that type.
            SsoManager.updateWhitelist(app, new Signature[0], 0, type);
            // The nick is dorsa here; aTokenOfAnotherTypeIsCheckedWithTheServer shows that for the
            // other account type the dialog shows the server's nick instead.
            SsoManager.addAccountWithToken(app, "dorsa", name, SsoLogin.TOKEN_TYPE, token, "", "淘宝", type);
            return null;
        });
    }

    private void login() throws Exception {
        // The activity is built on the test thread, while loginWithType itself runs on the worker.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bg(() -> {
            wrapper.loginWithType(wrapper.taobaoAccountType(), true, activity, listener);
            return null;
        });
    }

    @Test
    public void theTokenSharedAfterALoginIsKeptForTheApp() throws Exception {
        assertTrue(share("token-1"));
        // A second share for the same nick and type replaces the first: one user remains, and it
        // holds token-2.
        assertTrue(share("token-2"));

        List<UserInfo> users = bg(wrapper::getSsoUserInfos);
        assertEquals(1, users.size());
        assertEquals("dorsa", users.get(0).mNick);
        assertEquals("token-2", users.get(0).mSsoToken);
        assertEquals(wrapper.taobaoAccountType(), users.get(0).mAccountType);
        // mShareApp is the app's name taken from its string resources.
        assertEquals(app.getString(R.string.app_name), users.get(0).mShareApp);
    }

    @Test(expected = CalledFromWrongThreadException.class)
    public void sharingOnTheMainThreadIsRefused() throws Exception {
        // Called directly on the test thread, which Robolectric runs as the main thread, so the
        // wrapper throws.
        wrapper.shareSsoToken("token", "dorsa", "", wrapper.taobaoAccountType());
    }

    @Test
    public void aShareTheStoreRefusesIsNoSuccess() throws Exception {
        // An unparsable whitelist version makes the share fail, and nothing is stored.
        Whitelist.mWhitelistV = "not a date";

        assertFalse(share("token"));
        assertEquals(0, bg(wrapper::getSsoUserInfos).size());
    }

    @Test
    public void aTokenOfAnotherAppShowsTheConfirmDialogAndLogsIn() throws Exception {
        sharedByAnotherApp(wrapper.taobaoAccountType(), SsoLogin.DEFAULT_TAOBAO_USERNAME, "token-tb");

        login();
        // The confirm dialog is shown from the main looper, so the looper is idled until
        // ShadowDialog reports the dialog as showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("dorsa", ((TextView) dialog.findViewById(R.id.sso_tv_nick)).getText().toString());
        assertEquals("在淘宝已登录", ((TextView) dialog.findViewById(R.id.sso_tv_ssoinfo)).getText().toString());
        // The login button reports the other app's token through onSsoLoginClicked and dismisses
        // the dialog.
        dialog.findViewById(R.id.sso_btn_login).performClick();
        assertEquals("clicked;", events.toString());
        assertEquals("token-tb", clicked.mSsoToken);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theAppsOwnTokenLogsInWithoutTheDialog() throws Exception {
        // A token of the app's own type and nick logs in at once: the click callback is the only
        // event, and no dialog is created.
        share("token-own");

        login();
        idleUntil(() -> events.length() > 0);

        assertEquals("clicked;", events.toString());
        assertEquals("token-own", clicked.mSsoToken);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTokenOfAnotherTypeIsCheckedWithTheServer() throws Exception {
        // The server issues this token for nick dorsa-server. The dialog shows that nick, not
        // dorsa from sharedByAnotherApp, so the nick came from checking the token with the server.
        String token = standin.server.SsoApis.issue(server, "dorsa-server");
        sharedByAnotherApp(wrapper.alipayAccountType(), SsoLogin.DEFAULT_ALIPAY_USERNAME, token);

        login();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("dorsa-server", ((TextView) dialog.findViewById(R.id.sso_tv_nick)).getText().toString());
        // Choosing another account reports sso:change_account_login through onFailedResult, with
        // no click event.
        dialog.findViewById(R.id.sso_tv_other_account).performClick();
        assertEquals("sso:change_account_login;", events.toString());
    }

    @Test
    public void aTokenTheServerDoesNotKnowMatchesNoAccount() throws Exception {
        // The server never issued this token, so the check finds no account: onFailedResult
        // receives sso:no_acount_matched and no dialog is shown.
        sharedByAnotherApp(wrapper.alipayAccountType(), SsoLogin.DEFAULT_ALIPAY_USERNAME, "unknown");

        login();
        idleUntil(() -> events.length() > 0);

        assertEquals("sso:no_acount_matched;", events.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutRemovesTheAccountAndInvalidatesTheToken() throws Exception {
        // A server-issued token, so logout has a token the server knows about.
        share(standin.server.SsoApis.issue(server, "dorsa"));

        // No account has this nick, so logout returns false and the shared account remains.
        assertFalse(bg(() -> wrapper.logout("someone", wrapper.taobaoAccountType())));
        assertEquals(1, bg(wrapper::getSsoUserInfos).size());
        assertTrue(bg(() -> wrapper.logout("dorsa", wrapper.taobaoAccountType())));
        assertEquals(0, bg(wrapper::getSsoUserInfos).size());
        // The token is removed on the server only after logout returns, so the test waits for the
        // server's sso-tokens list to empty.
        idleUntil(() -> server.kept("sso-tokens").isEmpty());
    }

    @Test
    public void expiredTokensAreNotListed() throws Exception {
        share("token");
        // With ssotimestamp set to 1 and a 5 ms sleep, the shared token is older than the allowed
        // age, so it is not listed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("ssotimestamp", 1).commit();
        Thread.sleep(5);

        assertEquals(0, bg(wrapper::getSsoUserInfos).size());
    }

    @Test
    public void theStateListenerHearsOfALogin() throws Exception {
        final String[] login = new String[2];
        // AsyncTask's shared pool. Its completed-task count is read before registering, so a later
        // rise shows that a background task has finished.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        final long done = pool.getCompletedTaskCount();
        wrapper.regSsoStateListener(new SsoStatesChangedListener() {
            @Override
            public void onSsoLogin(String nick, String accountType) {
                login[0] = nick;
                login[1] = accountType;
            }

            @Override
            public void onSsoLogout(String nick, String accountType) {
            }
        });
        // the listener's baseline is read in the background first
        idleUntil(() -> pool.getCompletedTaskCount() > done);

        // Sharing for dorsa with the app's own type should reach onSsoLogin with those values and
        // send a login broadcast.
        share("token");
        idleUntil(() -> login[0] != null);

        assertEquals("dorsa", login[0]);
        assertEquals(wrapper.taobaoAccountType(), login[1]);
        boolean broadcast = false;
        // Scans every broadcast the app sent; at least one must have the SSO login action with the
        // success extra set to true.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            broadcast |= SsoLogin.SSO_LOGIN_BROADCAST.equals(intent.getAction())
                    && intent.getBooleanExtra("taobao_account_login_success", false);
        }
        assertTrue(broadcast);
    }

    @Test
    public void theWhitelistRefreshKeepsTheServerSettings() throws Exception {
        // The refresh runs in the background and stores the server's settings in the default
        // shared preferences.
        wrapper.asyncUpdateWhiteList();

        // Waits until remoteversion holds the version string the server serves.
        idleUntil(() -> "20150906".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("remoteversion", "")));
        // 14 × 24 × 3600 = 1209600 as an int, then × 1000L gives the long 1209600000 ms, which is
        // fourteen days.
        assertEquals(14 * 24 * 3600 * 1000L,
                PreferenceManager.getDefaultSharedPreferences(app).getLong("ssotimestamp", 0));
    }
}
