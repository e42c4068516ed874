/*
 * Runs PayTask.pay with the shared ORDER and the password 123456 against the local server's
 * cashier frames. The default billing refuses the money, so the pay ends unpaid with status 4000.
 * The memo is the message of the shown dialog, and the cashier window is finishing.
 */
package com.alipay.android.app.pay;

import static com.alipay.android.app.pay.CashierHarness.dialog;
import static com.alipay.android.app.pay.CashierHarness.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.alipay.android.app.ui.quickpay.window.MiniPayActivity;

/** PayTask.pay through the cashier's frames served by the stand-in billing service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayTaskTest {
    /**
     * Also used by CashierPathsTest and LocalSettingsTest. The trade_no T100 shows up in the paid
     * result.
     */
    static final String ORDER = "app_name=\"tb\"&partner=\"PARTNER_TAOBAO_ORDER\"&trade_no=\"T100\"";

    @BeforeClass
    public static void server() {
        CashierHarness.startServer();
    }

    @Test
    public void payEndsUnpaidWithTheCashiersMessage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CashierHarness listener = new CashierHarness();
        new PayTask(host, listener).pay(ORDER, "");

        MiniPayActivity cashier = CashierHarness.cashierWindow();
        shown(cashier, EditText.class, null).setText("123456");
        shown(cashier, Button.class, "确认付款").performClick();
        // Found by part of its text. The full message comes back as the memo below.
        AlertDialog unpaid = dialog("余额不足");
        unpaid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        listener.waitResult();
        assertEquals("4000", listener.status);
        assertEquals("余额不足，付款未完成", listener.memo);
        // Confirming the dialog closes the cashier window as well.
        assertTrue(cashier.isFinishing());
    }
}
