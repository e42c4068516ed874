/*
 * Signs the seeded customer in to MainActivity and exercises its home, detail, app and more tabs
 * and the screens they open. Most tests edit host.server.customer before loginToMain so the
 * figures the tabs load reflect the change; one edits it after login and sends a refresh
 * broadcast. Tabs are switched by clicking their layouts, and their content appears later, so
 * lookups poll with AppHarness.waitFor, often checking for null before reading a view.
 */
package dorsarix.palm.android.activity.mainfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import dorsarix.palm.android.AppHarness;
import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.account.AccountDetailActivity;
import dorsarix.palm.android.activity.common.WVwebview;
import dorsarix.palm.android.activity.entry.MainActivity;
import dorsarix.palm.android.activity.index.IndexPlansActivity;
import dorsarix.palm.android.activity.more.AboutProductActivity;
import dorsarix.palm.android.utils.SessionManager;

/** The main screen's tabs with the seeded customer: home, detail, more. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private AppHarness host;

    @Before
    public void setUp() {
        host = new AppHarness();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Casts the found view to TextView, so the id must name a text view in the activity's current
     * layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTabShowsTheNumbersFigures() {
        MainActivity main = host.loginToMain();

        assertEquals("41.70元", text(main, R.id.index_outgo_amount_tv));
        assertEquals("(最低消费18.00元)", text(main, R.id.index_minicost_hint));
        assertEquals("杭州", text(main, R.id.index_phone_attribution_tv));
        assertEquals("套餐资源500M,  赠送资源100M", text(main, R.id.current_level_flow_tv));
        assertEquals("语音86分钟+短信23条", text(main, R.id.res_used_tv));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailTabShowsTheMonthsThenTheBalanceAndItsPrepayDetail() throws Exception {
        // Appends a prepay offer with three items to the first number's balanceDetail before
        // login, so the balance view lists it after the seeded ones.
        host.server.customer.getJSONArray("mainNumbers").getJSONObject(0).getJSONObject("balanceDetail").getJSONArray("prepayInfo")
                .add(JSON.parseObject("{\"offerName\":\"预存送流量\",\"items\":[{\"itemName\":\"预存总额\",\"itemValue\":\"50.00\"},"
                        + "{\"itemName\":\"已返还\",\"itemValue\":\"10.00\"},{\"itemName\":\"本月返还\",\"itemValue\":\"5.00\"}]}"));
        MainActivity main = host.loginToMain();
        main.findViewById(R.id.detail_layout).performClick();
        // The detail tab first shows the month view: 58.30, and an expandable list of 2 groups,
        // the first with 3 children.
        AppHarness.waitFor(() -> main.findViewById(R.id.account_balance_tv) != null
                && "58.30".equals(text(main, R.id.account_balance_tv)));
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandableListView);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));

        main.findViewById(R.id.balance_detail_bn).performClick();
        // After balance_detail_bn the same view shows the balance: 60.30 in all, split as 58.30
        // available plus 2.00, since 58.30 + 2.00 = 60.30.
        AppHarness.waitFor(() -> "60.30".equals(text(main, R.id.account_balance_tv)));
        assertEquals("58.30", text(main, R.id.account_avaliable_tv));
        assertEquals("2.00", text(main, R.id.account_back_tv));
        AppHarness.run(1);
        // Draws the window into target/detail-balance.png; GraphicsMode NATIVE on this test makes
        // the drawing produce real pixels.
        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/detail-balance.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Four rows are laid out: row 3 is the offer appended above, ending with its 5.00 item,
        // and row 1 is a seeded prepay offer.
        assertEquals(4, list.getChildCount());
        assertEquals("本月返还:  5.00", ((TextView) list.getChildAt(3).findViewById(R.id.balance_item_detail)).getText().toString());
        View prepay = list.getChildAt(1);
        assertEquals("本月返还:  2.00", ((TextView) prepay.findViewById(R.id.balance_item_detail)).getText().toString());
        // The detail screen lists items one per line, each as name, colon, two spaces, value and a
        // newline.
        prepay.performClick();
        AccountDetailActivity detail = host.next(AccountDetailActivity.class);
        assertEquals("充值送话费", text(detail, R.id.balance_detail_title));
        assertEquals("预存总额:  24.00\n已返还:  22.00\n", text(detail, R.id.balance_detail_content_1));
    }

    @Test
    public void planLadderOpensFromTheCurrentPlan() {
        MainActivity main = host.loginToMain();
        main.findViewById(R.id.current_account_rl).performClick();
        IndexPlansActivity plans = host.next(IndexPlansActivity.class);
        assertEquals("当前套餐费用", text(plans, R.id.title_text));
        // The ladder needs at least one plan row, and the gift hint shows 100.00 where the home
        // tab showed 100M.
        assertTrue(((ListView) plans.findViewById(R.id.mplans_lv)).getAdapter().getCount() > 0);
        assertEquals("赠送资源：100.00", text(plans, R.id.give_flow_hint_tv));
    }

    @Test
    public void theTabsAndThePlanLadderStandWithoutARealBalanceAPrepayItemOrAPlanGear() {
        // Three gaps at once before login: no realBalance on the home page, an empty prepay offer
        // put first, and no product gears; each screen must still open.
        JSONObject number = host.server.customer.getJSONArray("mainNumbers").getJSONObject(0);
        number.getJSONObject("homePage").getJSONObject("homePageBalanceDetail").remove("realBalance");
        number.getJSONObject("balanceDetail").getJSONArray("prepayInfo").add(0, JSON.parseObject("{\"offerName\":\"空\",\"items\":[]}"));
        host.server.customer.put("productGears", new JSONArray());
        MainActivity main = host.loginToMain();
        assertEquals("41.70元", text(main, R.id.index_outgo_amount_tv));

        main.findViewById(R.id.detail_layout).performClick();
        AppHarness.waitFor(() -> main.findViewById(R.id.balance_detail_bn) != null);
        main.findViewById(R.id.balance_detail_bn).performClick();
        AppHarness.waitFor(() -> "60.30".equals(text(main, R.id.account_balance_tv)));
        AppHarness.run(1);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandableListView);
        // Row 1 now holds the empty offer inserted at index 0, and with no items its detail text
        // is empty.
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.balance_item_detail)).getText().toString());

        // Goes back to the home tab first, since current_account_rl is clicked from the home tab
        // in planLadderOpensFromTheCurrentPlan as well.
        main.findViewById(R.id.index_layout).performClick();
        main.findViewById(R.id.current_account_rl).performClick();
        IndexPlansActivity plans = host.next(IndexPlansActivity.class);
        assertEquals("当前套餐费用", text(plans, R.id.title_text));
    }

    @Test
    public void moreTabShowsTheAgentRowOnlyForAgentsAndAboutOffersTheNewerVersion() {
        JSONObject version = host.server.customer.getJSONObject("appVersion").getJSONObject("android");
        // 1.10.0 with updateType 1 lets login through to the main screen, while the about screen's
        // first row reads need_update_hint and tapping it shows the update dialog with the
        // server's hint.
        version.put("version", "1.10.0");
        version.put("updateType", "1");
        version.put("hint", "新增充值记录");
        MainActivity main = host.loginToMain();
        main.findViewById(R.id.more_layout).performClick();
        AppHarness.waitFor(() -> main.findViewById(R.id.nick_tv) != null && "dorsa".equals(text(main, R.id.nick_tv)));
        ListView rows = (ListView) main.findViewById(R.id.more_mynumber);
        AppHarness.run(1);
        // A non-agent sees 3 rows; anAgentSeesTheAgentRow expects 4 once agent is true.
        assertEquals(3, rows.getAdapter().getCount());

        // A null view with position 2 opens the third row, which leads to AboutProductActivity.
        rows.performItemClick(null, 2, 2);
        AboutProductActivity about = host.next(AboutProductActivity.class);
        ListView items = (ListView) about.findViewById(R.id.aboutproduct_productinof);
        // Row 0 is rebuilt from the adapter on each poll until its version text reads
        // need_update_hint.
        AppHarness.waitFor(() -> {
            View row = items.getAdapter().getView(0, null, items);
            return about.getString(R.string.need_update_hint).equals(((TextView) row.findViewById(R.id.version_tv)).getText().toString());
        });
        items.performItemClick(null, 0, 0);
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("新增充值记录", ((TextView) update.findViewById(R.id.alert_dialog_updateHint)).getText().toString());
    }

    @Test
    public void anAgentSeesTheAgentRow() {
        host.server.customer.put("agent", true);
        MainActivity main = host.loginToMain();
        main.findViewById(R.id.more_layout).performClick();
        AppHarness.waitFor(() -> main.findViewById(R.id.more_mynumber) != null
                && ((ListView) main.findViewById(R.id.more_mynumber)).getAdapter().getCount() == 4);
    }

    @Test
    public void theHomeShortcutOpensTheCostDetailAndTheAppTabsPageOpensAnotherPage() {
        MainActivity main = host.loginToMain();
        // The home shortcut opens the detail tab's cost view, recognised by account_balance_tv
        // reading 58.30.
        main.findViewById(R.id.account_shortcut).performClick();
        AppHarness.waitFor(() -> main.findViewById(R.id.account_balance_tv) != null
                && "58.30".equals(text(main, R.id.account_balance_tv)));

        main.findViewById(R.id.app_layout).performClick();
        // The app tab's web view is found by type anywhere in the window's view tree, once it
        // exists.
        AppHarness.waitFor(() -> AppHarness.find(main.getWindow().getDecorView(), WVWebView.class, null) != null);
        WVWebView web = AppHarness.find(main.getWindow().getDecorView(), WVWebView.class, null);
        AppHarness.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("http://h5.m.taobao.com/aliqin/loveshopping.html?_info=tNo:"));
        // Calls the bridge the app registers on the web view directly, as page script would,
        // asking ShoppingJSBridge.openWebView for a page; the app must answer by starting
        // WVwebview with that URL.
        WVWebView.JsBridge bridge = (WVWebView.JsBridge) shadowOf(web).getJavascriptInterface(WVWebView.BRIDGE_NAME);
        bridge.call("ShoppingJSBridge", "openWebView", "{\"url\":\"http://h5.m.taobao.com/item.html\"}", "1");
        WVwebview page = host.next(WVwebview.class);
        assertEquals("http://h5.m.taobao.com/item.html", page.getIntent().getStringExtra("URL"));
    }

    @Test
    public void aLostNumberOnTheHomePageSendsTheUserToLogin() {
        MainActivity main = host.loginToMain();
        // The number is marked lost only after login, so it is the refresh sent by
        // REFUSH_HOME_PAGE that sees it; the app must then clear the session, finish MainActivity
        // and open login.
        host.server.customer.getJSONArray("mainNumbers").getJSONObject(0).getJSONObject("homePage")
                .getJSONObject("homePageUserInfo").put("state", "lost");
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("REFUSH_HOME_PAGE"));
        host.next(LoginActivity.class);
        assertNull(SessionManager.getUserSessionInfo(host.app));
        assertTrue(main.isFinishing());
    }
}
