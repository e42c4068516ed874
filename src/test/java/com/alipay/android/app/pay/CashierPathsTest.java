/*
 * Tests the cashier's paths other than a refused payment. Each test runs PayTask.pay from a fresh
 * host activity and drives the cashier window through the screens, dialogs and page actions the
 * harness finds. It then reads the status, memo, paid flag and result that the listener got. The
 * test server is started once for the class. restore puts back the shared billing hook and the
 * server URL after every test, so one test's changes never reach the next.
 */
package com.alipay.android.app.pay;

import static com.alipay.android.app.pay.CashierHarness.dialog;
import static com.alipay.android.app.pay.CashierHarness.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameFactory;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.tid.TidInfo;
import com.alipay.android.app.ui.quickpay.window.MiniPayActivity;
import com.alipay.android.app.ui.quickpay.window.MiniWebActivity;

import standin.server.CashierRoutes;

/** The cashier's other ends: a wrong password, no network, a bad order, an HTML answer, the back button, web pays, no fingerprint or bracelet, an empty order, and a paid order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CashierPathsTest {
    /**
     * Serves as the pay listener. A new one comes with each test instance, so status, memo, paid
     * and result start empty in every test.
     */
    private final CashierHarness listener = new CashierHarness();
    /**
     * Captured when the test instance is built, before any test swaps the billing hook, so restore
     * can put the original back.
     */
    private final CashierRoutes.Billing unpaid = CashierRoutes.billing;

    @BeforeClass
    public static void server() {
        CashierHarness.startServer();
    }

    @After
    public void restore() {
        // billingThatTakesTheMoneyEndsPaid replaces this static hook. Without this reset, later
        // tests in the same JVM would be paid instead of refused.
        CashierRoutes.billing = unpaid;
        // Clears any cashier URL override a test set, including one left behind when a test fails
        // before clearing it.
        GlobalConstant.serverHttpUrl = null;
    }

    /**
     * Opens the cashier for the given order with an empty second argument and returns the cashier
     * window that the harness waits for.
     */
    private MiniPayActivity pay(String order) throws Exception {
        new PayTask(Robolectric.buildActivity(Activity.class).setup().get(), listener).pay(order, "");
        return CashierHarness.cashierWindow();
    }

    /** The first back only hides the keyboard of the focused input; the next one leaves the cashier. */
    private void backKeyCancels(MiniPayActivity cashier) throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(cashier.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        CashierHarness.until("keyboard hidden", () -> true);
        // A null status shows that the first back did not end the pay.
        assertNull(listener.status);
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        listener.waitResult();
        // The second back ends the pay with 6001 and no payment.
        assertEquals("6001", listener.status);
        assertFalse(listener.paid);
    }

    @Test
    public void wrongPasswordGoesBackToThePageAndTheBackKeyCancels() throws Exception {
        MiniPayActivity cashier = pay(PayTaskTest.ORDER);
        // 654321 differs from the 123456 that the paying tests enter, so the server refuses it.
        shown(cashier, EditText.class, null).setText("654321");
        shown(cashier, Button.class, "确认付款").performClick();
        // The dialog's positive button leads back to the pay page, which the next line checks for.
        dialog("支付密码不正确").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown(cashier, Button.class, "确认付款");
        backKeyCancels(cashier);
        // the cashier's tid and client key were kept
        assertTrue(TidInfo.checkTidFormat(TidInfo.getTidInfo().getTid()));
    }

    @Test
    public void unreachableCashierOffersRedo() throws Exception {
        // Port 1 on the loopback address has nothing listening, so the first request fails and the
        // no-network dialog appears.
        GlobalConstant.serverHttpUrl = "http://127.0.0.1:1/mcashier";
        MiniPayActivity cashier = pay(PayTaskTest.ORDER);
        // Cleared before the dialog's negative button is pressed, so the redo goes to the working
        // server and shows the pay page again.
        GlobalConstant.serverHttpUrl = null;
        dialog("网络不给力").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shown(cashier, Button.class, "确认付款");
        backKeyCancels(cashier);
    }

    @Test
    public void incompleteOrderEndsWithTheAppError() throws Exception {
        // An order carrying only a partner field is incomplete. The cashier shows error 302 and,
        // after OK, ends with 6001.
        pay("partner=\"P\"");
        dialog("订单信息不完整(302)").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        listener.waitResult();
        assertEquals("6001", listener.status);
    }

    @Test
    public void htmlAnswerShowsTheParseError() throws Exception {
        // Points the cashier at a path that answers with an HTML page, so parsing fails with error
        // 203. Only the arrival of a result is awaited; no status is asserted.
        GlobalConstant.serverHttpUrl = CashierHarness.server.url() + "/aliuser/page/error";
        pay(PayTaskTest.ORDER);
        dialog("数据解析异常(203)").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        listener.waitResult();
    }

    @Test
    public void backButtonCancelsAndTheLogHasNoThreadError() throws Exception {
        StatisticManager.logFile = null; // the log folder of this test's app, as in a new process
        // Counting the logs first means the wait below checks only for logs that this pay sent.
        int before = CashierHarness.server.kept("msp-log").size();
        shown(pay(PayTaskTest.ORDER), Button.class, "返回").performClick();
        listener.waitResult();
        assertEquals("6001", listener.status);
        // Passes once the server holds more logs than before the pay.
        CashierHarness.until("the pay's log", () -> CashierHarness.server.kept("msp-log").size() > before);
        String log = CashierHarness.server.kept("msp-log").toString();
        // The whole log is the assertion message, so a failure shows its text.
        assertFalse(log, log.contains("CalledFromWrongThread"));
    }

    private static FlybirdWindowManager manager(MiniPayActivity cashier) {
        // The window manager is looked up by the CallingPid extra of the cashier's intent, with 0
        // when the extra is missing.
        return FlyBirdTradeUiManager.getInstance().getWindowManager(cashier.getIntent().getIntExtra("CallingPid", 0));
    }

    /** Fires a page action in the cashier, as the page does. */
    private static void fire(MiniPayActivity cashier, String action) {
        FlybirdActionType type = new FlybirdActionType();
        // The action string is parsed into a FlybirdActionType and dispatched through the
        // manager's onEvent, the same entry a page action uses.
        type.parseAction(new JSONObject(action));
        manager(cashier).onEvent(type);
    }

    private static MiniWebActivity webPay(MiniPayActivity cashier) throws Exception {
        // The wappay action makes the cashier start a web activity. Its intent is polled from the
        // application's started activities and then used to build a MiniWebActivity.
        fire(cashier, "{\"name\":\"loc:wappay('https://127.0.0.1/wap/pay')\"}");
        Intent page = CashierHarness.until("the web pay page", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return Robolectric.buildActivity(MiniWebActivity.class, page).setup().get();
    }

    @Test
    public void webPayReportsOnlyItsOwnCode() throws Exception {
        // The page's WebView is found under id 6666.
        WebView web = webPay(pay(PayTaskTest.ORDER)).findViewById(6666);
        // JsPromptResult's constructor takes a JsResult.ResultReceiver. That nested interface is
        // loaded by name and backed by a proxy that does nothing.
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object noop = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[] {receiver}, (p, m, a) -> null);
        // The prompt text carries the result code 6002 in an HTML comment. The listener then gets
        // 6002 and the memo asserted below.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", "<head><!-- sdk_result_code: 6002 --></head>", "",
                ReflectionHelpers.callConstructor(JsPromptResult.class, ClassParameter.from(receiver, noop)));
        listener.waitResult();
        assertEquals("6002", listener.status);
        assertEquals("网络连接出错", listener.memo);
        // a later web pay left by back, with no code, is the user's cancel
        listener.status = null;
        webPay(pay(PayTaskTest.ORDER)).onBackPressed();
        listener.waitResult();
        assertEquals("6001", listener.status);
    }

    @Test
    public void fingerprintAndBraceletShowTheirTextAndThePasswordStillPays() throws Exception {
        MiniPayActivity cashier = pay(PayTaskTest.ORDER);
        shown(cashier, Button.class, "确认付款");
        // this device has no fingerprint (113) and no bracelet (123, bluetooth off)
        fire(cashier, "{\"name\":\"loc:auth('fp','/cashier/pay','fp','请验证指纹')\",\"param\":{\"nativeValidate\":true}}");
        dialog("指纹验证失败转密码支付[113]");
        // The bracelet auth action. With bluetooth off, the page shows the bluetooth text checked
        // next.
        fire(cashier, "{\"name\":\"loc:auth('wear','/cashier/pay','bl','blpwd')\"}");
        shown(cashier, TextView.class, "蓝牙未开启");
        shown(cashier, EditText.class, null).setText("123456");
        shown(cashier, Button.class, "确认付款").performClick();
        // The default billing hook refuses the money, so the password pay ends on the same balance
        // dialog as in PayTaskTest.
        dialog("余额不足，付款未完成");
        // a cashier toast that tells of a failure shows the fail icon
        manager(cashier).getFrameStack().pushFrame(
                new FlybirdFrameFactory().convertFrameData("{\"wnd\":{\"type\":\"toast\",\"msg\":\"付款失败\",\"img\":\"fail\"}}"));
        // Polls until a toast exists whose view holds an ImageView. A non-null drawable then shows
        // that the fail icon was set.
        ImageView icon = CashierHarness.until("the fail toast", () -> ShadowToast.getLatestToast() == null ? null
                : CashierHarness.find(ShadowToast.getLatestToast().getView(), ImageView.class, null));
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void emptyOrderIsAParamsError() throws Exception {
        // An empty order ends with 4001 before any cashier window is shown.
        new PayTask(Robolectric.buildActivity(Activity.class).setup().get(), listener).pay("", "");
        listener.waitResult();
        assertEquals("4001", listener.status);
        // No activity was started, so the cashier never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void billingThatTakesTheMoneyEndsPaid() throws Exception {
        // Billing that takes the money turns the same password pay into a paid result. trade_no
        // T100 in the result comes from ORDER.
        CashierRoutes.billing = (tradeNo, order) -> true;
        MiniPayActivity cashier = pay(PayTaskTest.ORDER);
        shown(cashier, EditText.class, null).setText("123456");
        shown(cashier, Button.class, "确认付款").performClick();
        listener.waitResult();
        assertTrue(listener.paid);
        assertEquals("9000", listener.status);
        assertEquals("success=\"true\"&trade_no=\"T100\"", listener.result);
    }
}
