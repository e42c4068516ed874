/*
 * Opens the recharge screen from the main screen and drives it against the harness's server. The
 * number is verified and priced, a grid cell picks a face value, and submit places an order that
 * opens the cashier. Afterwards the test reads what the server kept under "order" and "msp-log" to
 * check the order and the pay statistics. In the seeded cards, grid cell 3 is the 100 card, cell 4
 * the 200 card and cell 5 the 300 card.
 */
package dorsarix.palm.android.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.ui.quickpay.window.MiniPayActivity;
import com.ut.device.UTDevice;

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

/** Recharge from the home tab: the number verified, the price grid, the order, the cashier. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private AppHarness host;

    @Before
    public void setUp() {
        host = new AppHarness();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private QuickChargeActivity open() {
        MainActivity main = host.loginToMain();
        main.findViewById(R.id.button1).performClick();
        return host.next(QuickChargeActivity.class);
    }

    /**
     * Reads the text from the app's own toast layout. It is null until any toast has been shown,
     * so polling before the first toast just keeps waiting.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.pop_bg_text)).getText().toString();
    }

    @Test
    public void aVerifiedNumbersOrderGoesToTheCashierWhichAnswersUnpaid() {
        QuickChargeActivity charge = open();
        TextView price = (TextView) charge.findViewById(R.id.charge_real_price_tv);
        // the fourth cell (100元) is chosen at the start, once the number is verified and priced
        AppHarness.waitFor(() -> "售价：99.80".equals(price.getText().toString()));
        // With 100 chosen, the seeded card sells at 99.80, 0.2 percent under face value, and the
        // rebate line carries the card's bonus.
        assertEquals("（充值100元送5元）", ((TextView) charge.findViewById(R.id.charge_rebate_tv)).getText().toString());

        charge.findViewById(R.id.charge_submit_btn).performClick();
        MiniPayActivity cashier = cashier("手机充值100元", "99.80");
        // Types the pay password into the cashier's first shown EditText, then presses the confirm
        // button found by its text.
        AppHarness.find(cashier.getWindow().getDecorView(), EditText.class, null).setText("123456");
        AppHarness.find(cashier.getWindow().getDecorView(), Button.class, "确认付款").performClick();
        // The cashier's answer arrives as an AlertDialog. Pressing its positive button leads to
        // the failed-pay toast that the next wait expects.
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppHarness.waitFor(() -> toast() != null && toast().startsWith("支付失败"));
        // the pay's statistics reach the log service, with the cashier's end code
        AppHarness.waitFor(() -> host.kept("msp-log").toString().contains("(4000,"));
        // with the app's device id
        assertTrue(host.kept("msp-log").toString().contains("," + UTDevice.getUtdid(charge) + ","));
        // Exactly one order is kept: the current number, face value 100, and status unpaid, since
        // payment did not complete.
        JSONArray orders = host.kept("order");
        assertEquals(1, orders.size());
        JSONObject order = orders.getJSONObject(0);
        assertEquals("17012340001", order.getString("account"));
        assertEquals("100", order.getString("facePrice"));
        assertEquals("unpaid", order.getString("status"));

        // a 200元 card's order shows its own price
        GridView grid = (GridView) charge.findViewById(R.id.charge_price_gv);
        // Cell 4 is the 200 card. Its price of 199.60 keeps the same 0.2 percent discount, and the
        // cashier must show the new subject and amount.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        AppHarness.waitFor(() -> "售价：199.60".equals(price.getText().toString()));
        charge.findViewById(R.id.charge_submit_btn).performClick();
        cashier("手机充值200元", "199.60");
    }

    /** The cashier page that the order opens, once it shows the order's subject and amount. */
    private MiniPayActivity cashier(String subject, String amount) {
        // Waits for the password field, which shows the cashier page has rendered, before matching
        // the subject and the amount line by substring.
        MiniPayActivity cashier = host.next(MiniPayActivity.class);
        AppHarness.waitFor(() -> AppHarness.find(cashier.getWindow().getDecorView(), EditText.class, null) != null);
        assertNotNull(AppHarness.find(cashier.getWindow().getDecorView(), TextView.class, subject));
        assertNotNull(AppHarness.find(cashier.getWindow().getDecorView(), TextView.class, "金额：" + amount + " 元"));
        return cashier;
    }

    @Test
    public void aPriceCellWithoutItsCardSaysThePriceCannotBeHad() {
        // Removing the 300 card from the server's ecards leaves cell 5 without a card. Picking
        // that cell shows the unavailable-price message and empties the rebate line.
        host.server.customer.getJSONObject("ecards").remove("300");
        QuickChargeActivity charge = open();
        TextView price = (TextView) charge.findViewById(R.id.charge_real_price_tv);
        AppHarness.waitFor(() -> "售价：99.80".equals(price.getText().toString()));
        GridView grid = (GridView) charge.findViewById(R.id.charge_price_gv);
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        assertEquals("当前宝贝价格暂时无法获得，请稍候再试哦，亲~", price.getText().toString());
        assertEquals("", ((TextView) charge.findViewById(R.id.charge_rebate_tv)).getText().toString());
    }

    @Test
    public void aNumberOfAnotherNetworkIsRefusedAndNothingIsOrdered() {
        QuickChargeActivity charge = open();
        AppHarness.waitFor(() -> ((TextView) charge.findViewById(R.id.charge_real_price_tv)).getText().length() > 0);
        ((EditText) charge.findViewById(R.id.charge_phonenum_et)).setText("13800000000");
        GridView grid = (GridView) charge.findViewById(R.id.charge_price_gv);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AppHarness.waitFor(() -> "非阿里通信号码".equals(toast()));

        // Submitting shows the same toast, and two simulated seconds later the server still has no
        // order.
        charge.findViewById(R.id.charge_submit_btn).performClick();
        assertEquals("非阿里通信号码", toast());
        AppHarness.run(2);
        assertEquals(0, host.kept("order").size());
    }
}
