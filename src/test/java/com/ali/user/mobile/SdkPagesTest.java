package com.ali.user.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.config.AppIdConfig;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.ali.user.mobile.core.util.ResourceUtil;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.password.PayPasswordImplementActivity_;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity_;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.custom.activity.UserAccountActivity;
import com.ali.user.mobile.ui.custom.fragment.BaseAccountFragment;
import com.ali.user.mobile.ui.widget.AUCheckboxWithLinkText;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.utils.AccountUtil;
import com.ali.user.mobile.webview.AliUserRegisterWebview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The register web page (opened only when the server answers the SMS or password step with H5), the
 * pay-password screen and the account screen (which nothing in the app or the SDK starts), each from its own entry;
 * the register sheet of site 3 and the register page's protocol text for each site and app id.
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
    public void registerWebPageOpensWithItsTitleBarAndAnAlertAnswerLeadsToTheLogin() {
        Intent intent = new Intent(sdk.app, AliUserRegisterWebview.class).putExtra("UrlKey", sdk.server.url() + "/aliuser/page/register");
        AliUserRegisterWebview page = Robolectric.buildActivity(AliUserRegisterWebview.class, intent).setup().get();
        // The WebView is taken as child 0 of the relativeLayout_webview container; a layout that
        // put another view first would break this cast.
        WebView web = (WebView) ((RelativeLayout) page.findViewById(R.id.relativeLayout_webview)).getChildAt(0);
        // startsWith rather than equals leaves room for anything the page appends after the
        // register path.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(sdk.server.url() + "/aliuser/page/register"));
        // the page's activation link of an account that exists: the server's ALERT, whose button opens the login
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, sdk.server.url() + "/aliuser/page/register?_ap_action=registerActive&loginId=dorsa");
        // The link is handed straight to the WebViewClient's shouldOverrideUrlLoading. The alert
        // read here is the server's answer to the registerActive action for a login id that
        // already exists.
        AlertDialog done = SdkHarness.latestAlert();
        assertEquals("该账户已激活，请直接登录", shadowOf(done).getMessage().toString());
        // The positive button starts LoginActivity with a LoginParam whose loginAccount is the
        // loginId taken from the link's query.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // with getNextStartedActivity once the wait sees it.
        SdkHarness.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("dorsa", ((LoginParam) login.getSerializableExtra("key_loginParam")).loginAccount);
        // The back button does not close the page at once but asks for confirmation; only the
        // positive answer makes the page finish.
        page.findViewById(R.id.title_bar_back_button).performClick();
        AlertDialog leave = SdkHarness.latestAlert();
        assertEquals("确定要放弃注册吗？", shadowOf(leave).getMessage().toString());
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SdkHarness.waitFor(page::isFinishing);
    }

    @Test
    public void payPasswordScreenEnablesItsButtonOnceAPasswordIsTyped() {
        // The generated builder supplies the component, and token and mobileno go in as the extras
        // the screen is started with.
        Intent intent = PayPasswordImplementActivity_.intent(sdk.app).get().putExtra("token", "t1").putExtra("mobileno", "13900001111");
        PayPasswordImplementActivity_ screen = Robolectric.buildActivity(PayPasswordImplementActivity_.class, intent).setup().get();
        // The confirm button starts disabled, and typing into the password box alone is expected
        // to enable it, with no other field filled.
        assertFalse(screen.findViewById(R.id.comfirmSetting).isEnabled());
        ((AUInputBox) screen.findViewById(R.id.payPasswordInput)).setText("135790");
        assertTrue(screen.findViewById(R.id.comfirmSetting).isEnabled());
    }

    @Test
    public void callersAccountFragmentShowsTheHistoryAccountsRemovesOneWhenAskedAndLogsIn() {
        // Two history accounts, one with a token key and one without; the name assertion below
        // shows the one saved last comes first.
        history("dorsa", "dt_2088101122334455");
        history("13900002222", null);
        UserAccountActivity screen = openAccountScreen();
        View shown = screen.getSupportFragmentManager().findFragmentByTag("aliuser_account_login").getView();
        // The caller's fragment view is placed directly in loginContainer and is found by the tag
        // aliuser_account_login.
        assertEquals(screen.findViewById(R.id.loginContainer), shown.getParent());
        LinearLayout dots = (LinearLayout) shown.findViewById(DOTS);
        TextView name = (TextView) shown.findViewById(NAME);
        // There is one dot per history account; the row is visible with two accounts and gone once
        // one is left. Dot 0 is selected, and the name is the masked form from
        // AccountUtil.hideAccount.
        assertEquals(2, dots.getChildCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertTrue(dots.getChildAt(0).isSelected());
        assertEquals(AccountUtil.hideAccount("13900002222"), name.getText().toString());
        // the dots are small and side by side; turning the page moves the selection
        dots.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        // Measured against an AT_MOST width of 320, each dot keeps a fixed 14 px instead of
        // sharing the row.
        assertEquals(14, dots.getChildAt(0).getMeasuredWidth());
        assertEquals(14, dots.getChildAt(1).getMeasuredWidth());
        ((ViewPager) shown.findViewById(PAGER)).setCurrentItem(1);
        // After item 1 is chosen only dot 1 is selected. The next line goes back to item 0 so the
        // long press and delete below act on the first page.
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        ((ViewPager) shown.findViewById(PAGER)).setCurrentItem(0);

        // a long press on the avatar asks first; delete takes the account off the list and its dot off the row
        ((ViewGroup) shown.findViewById(PAGER)).getChildAt(0).performLongClick();
        // The delete action sits on the NEGATIVE button of this confirmation, not on the positive
        // one.
        AlertDialog ask = SdkHarness.latestAlert();
        assertEquals("确定要从列表中删除该账户吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Deletion is checked in the stored history first, then on screen: with one account left
        // the dots are gone and the name shows the remaining account.
        SdkHarness.waitFor(() -> SecurityGuardManagerWraper.getHistoryAccounts().size() == 1);
        assertEquals(View.GONE, dots.getVisibility());
        assertEquals(AccountUtil.hideAccount("dorsa"), name.getText().toString());

        // find-password without a network: the SDK's message
        ConnectivityManager cm = (ConnectivityManager) sdk.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back after the no-network case; leaving it
        // null would affect the login that follows.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the find-password click is expected to end in the toast checked
        // below.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.findViewById(FIND_PWD).performClick();
        SdkHarness.waitFor(() -> "服务繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(cm).setActiveNetworkInfo(network);

        ((EditText) screen.findViewById(PASSWORD)).setText("palm2015");
        // The password is typed into the fragment's own field, and the test ends when the harness
        // has seen a SUCCESS broadcast.
        screen.findViewById(R.id.loginButton).performClick();
        SdkHarness.waitFor(() -> sdk.broadcasts.contains("SUCCESS"));
    }

    @Test
    public void registerSheetOfSite3AndTheRegisterPagesProtocolTextForEachSiteAndAppId() {
        // The provider installed by openAccountScreen reads site, so it must be set before the
        // screen is opened; with site 3 the register link opens a choice sheet.
        site = 3;
        history("dorsa", null);
        UserAccountActivity screen = openAccountScreen();
        // each choice of the sheet that the account page's register link opens
        for (int choice : new int[]{R.id.register_cancel, R.id.register_p, R.id.register_e}) {
            // The link is looked up through ResourceUtil.getViewId("registNewUser"), the same id
            // CallersAccountFragment gives its switch view. Each choice, cancel included, is
            // expected to close the sheet.
            screen.findViewById(ResourceUtil.getViewId("registNewUser")).performClick();
            AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(sheet.isShowing());
            sheet.findViewById(choice).performClick();
            assertFalse(sheet.isShowing());
        }
        // Two starts are recorded in order: first the native register activity, then, once the
        // wait sees it, the register webview on the server's register path.
        assertEquals(AliUserRegisterActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        SdkHarness.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(AliUserRegisterWebview.class.getName(), web.getComponent().getClassName());
        assertEquals(sdk.server.url() + "/aliuser/page/register", web.getStringExtra("UrlKey"));

        // Each registerPage() call builds a new activity, so the protocol text follows the site in
        // force at that moment; site 3 and site 0 give different strings.
        assertEquals(sdk.app.getString(R.string.alimember_1688_pro), protocolText(registerPage()));
        site = 0;
        assertEquals(sdk.app.getString(R.string.alimember_taobao_pro), protocolText(registerPage()));
        // Under this app id the protocol is expected in the agree checkbox's link text. The
        // finally block resets the app id even if the assertion fails, so later tests do not run
        // with it.
        AppIdConfig.setAppId(AppIdConfig.AppIdIndex.ALIPAY_MOBILEAPP_INDEX);
        try {
            AUCheckboxWithLinkText agree = (AUCheckboxWithLinkText) registerPage().findViewById(R.id.register_CheckboxWithLinkText);
            assertTrue(agree.getLinkTextView().getText().toString().contains(sdk.app.getString(R.string.alimember_alipay_protocol)));
        } finally {
            AppIdConfig.setAppId(AppIdConfig.AppIdIndex.TAOBAO_INDEX);
        }
    }

    private static String protocolText(Activity page) {
        return ((TextView) page.findViewById(R.id.taobao_protocol)).getText().toString();
    }

    private AliUserRegisterActivity_ registerPage() {
        return Robolectric.buildActivity(AliUserRegisterActivity_.class, new Intent(sdk.app, AliUserRegisterActivity_.class)).setup().get();
    }

    /**
     * Saves an account to the login history through SecurityGuardManagerWraper; a null tokenKey
     * gives an account with no stored token.
     */
    private static void history(String name, String tokenKey) {
        HistoryAccount account = new HistoryAccount();
        account.userInputName = name;
        account.tokenKey = tokenKey;
        SecurityGuardManagerWraper.putLoginHistory(account, null);
    }

    /** The account screen with the caller's fragment, from a provider whose site the test sets. */
    private UserAccountActivity openAccountScreen() {
        // The provider copies the current provider's app key, so only the site changes;
        // setDataProvider then makes it the provider the SDK reads.
        DefaultAppProvider provider = new DefaultAppProvider(sdk.app) {
            @Override
            public int getSite() {
                return site;
            }
        };
        provider.setAppKey(DataProviderFactory.getDataProvider().getAppkey());
        DataProviderFactory.setDataProvider(provider);
        // The custom fragment class is set before the activity is built, so the screen shows the
        // caller's fragment.
        AliUserLogin.mUIConfig.setCustomAccountFragment(CallersAccountFragment.class);
        UserAccountActivity screen = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        // The PASSWORD view exists only once the caller's fragment view is in place, so waiting
        // for it marks the screen as ready.
        SdkHarness.waitFor(() -> screen.findViewById(PASSWORD) != null);
        return screen;
    }

    /**
     * Static, so its value outlives a single test; the site-3 test sets it back to 0 partway
     * through.
     */
    private static int site;
    /**
     * Plain ids for the fragment's own views, all found with findViewById, so they must differ
     * from each other and from the resource ids on the same screen.
     */
    private static final int PASSWORD = 1, FIND_PWD = 2, DOTS = 3, NAME = 4, PAGER = 5;

    /**
     * The account fragment that a caller of the SDK hands in: its own layout, whose views go to the base's fields;
     * its register link carries the id that the base looks up by name, its find-password link asks for the account's
     * ways back.
     */
    public static class CallersAccountFragment extends BaseAccountFragment {
        /**
         * Builds the layout in code and assigns each base field before calling super.onCreateView,
         * so the base works with these views. Every view is added to a vertical LinearLayout at
         * full width and 100 px high.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            mTitleBar = new AUTitleBar(context);
            mViewPager = new ViewPager(context);
            mViewPager.setId(PAGER);
            mDotsLayout = new LinearLayout(context);
            mDotsLayout.setId(DOTS);
            mUserName = new TextView(context);
            mUserName.setId(NAME);
            mPassWordEditText = new EditText(context);
            mPassWordEditText.setId(PASSWORD);
            mCheckCodeInput = new EditText(context);
            mCheckCodeImage = new ImageView(context);
            mCheckCodeRefresh = new View(context);
            mLoginButton = new Button(context);
            mLoginButton.setId(R.id.loginButton);
            mFindPwdTextView = new TextView(context);
            mFindPwdTextView.setId(FIND_PWD);
            mSwitchTextView = new TextView(context);
            mSwitchTextView.setId(ResourceUtil.getViewId("registNewUser"));
            for (View view : new View[]{mTitleBar, mViewPager, mDotsLayout, mUserName, mPassWordEditText, mCheckCodeInput,
                    mCheckCodeImage, mCheckCodeRefresh, mLoginButton, mFindPwdTextView, mSwitchTextView}) {
                layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            }
            // The base's returned view is dropped; the layout built here is the one the fragment
            // shows.
            super.onCreateView(inflater, container, savedInstanceState);
            return layout;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // afterViews runs once the activity exists and the base has finished its own setup.
            afterViews();
        }

        @Override
        public void onClick(View v) {
            // Only the find-password view is handled here; every other click, the login button's
            // included, goes to the base.
            if (v == mFindPwdTextView) {
                findPassword();
            } else {
                super.onClick(v);
            }
        }

        @Override
        public LoginType getLoginType() {
            // This fragment logs in with the account login type.
            return LoginType.TAOBAO_ACCOUNT;
        }

        /**
         * Page events are ignored by this fragment.
         */
        @Override
        protected void onPage(String bizid, String action, String previousPageAction) {
        }
    }
}
