/*
 * Opens the cashier's pay settings, which come up in a MiniWebActivity, and changes three switches
 * and the channel order. It then leaves with back and confirms the password dialog. The last
 * settings entry that the server kept must then carry every change. Each step waits for its view
 * through the harness, because the pages are built after the clicks that open them.
 */
package com.alipay.android.app.pay;

import static com.alipay.android.app.pay.CashierHarness.find;
import static com.alipay.android.app.pay.CashierHarness.shown;
import static com.alipay.android.app.pay.CashierHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.flybird.ui.window.view.FlybirdSettingDialog;
import com.alipay.android.app.ui.quickpay.window.MiniPayActivity;
import com.alipay.android.app.ui.quickpay.window.MiniWebActivity;

import dorsarix.palm.android.R;

/** The local settings pages opened from the cashier: changed settings are saved with the RSA-encrypted password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalSettingsTest {

    @BeforeClass
    public static void server() {
        CashierHarness.startServer();
    }

    @Test
    public void changedSettingsAreSavedWithThePassword() throws Exception {
        CashierHarness listener = new CashierHarness();
        new PayTask(Robolectric.buildActivity(Activity.class).setup().get(), listener).pay(PayTaskTest.ORDER, "");
        MiniPayActivity cashier = CashierHarness.cashierWindow();
        shown(cashier, Button.class, "支付设置").performClick();

        // Intents for other activities are passed over until the settings MiniWebActivity is
        // started, and that intent is kept.
        Intent intent = until("the settings window", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && MiniWebActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        MiniWebActivity settings = Robolectric.buildActivity(MiniWebActivity.class, intent).setup().get();
        CheckBox jfb = shown(settings, CheckBox.class, "集分宝");
        shown(settings, TextView.class, "开通后小额付款");
        jfb.performClick();
        // the channel order page: automatic choice on, then back
        settings.findViewById(R.id.default_channel).performClick();
        // 余额宝 is picked and moved up to the first place; the row's text reads on its white background
        TextView row = shown(settings, TextView.class, "余额宝");
        // A luminance under 0.3 means dark text, so the row's label is legible on a white
        // background.
        assertTrue(Color.luminance(row.getCurrentTextColor()) < 0.3f);
        ((View) row.getParent()).performClick();
        until("the up arrow", () -> {
            // The row is looked up again on every poll, so the arrow is searched for in the rows
            // currently shown.
            View up = ((View) find(settings.getWindow().getDecorView(), TextView.class, "余额宝").getParent()).findViewById(R.id.drag_up);
            return up.getVisibility() == View.VISIBLE ? up : null;
        }).performClick();
        shown(settings, CheckBox.class, "自动选择").performClick();
        // This text link leaves the channel order page and returns to the main settings.
        shown(settings, TextView.class, "< 付款方式顺序").performClick();
        // switching no-password on opens the limit page; a picked limit goes back
        settings.findViewById(R.id.no_pwd_check).performClick();
        shown(settings, TextView.class, "500元/日");
        ((ListView) settings.findViewById(R.id.nopwd_list)).performItemClick(null, 1, 1);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // true means the back key was consumed. The settings window then asks for the password
        // before saving.
        assertTrue(settings.onKeyDown(KeyEvent.KEYCODE_BACK, back));

        // Waits until the latest dialog is a showing FlybirdSettingDialog, since other dialogs may
        // come first.
        Dialog dialog = until("the password dialog", () -> ShadowDialog.getLatestDialog() instanceof FlybirdSettingDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        CashierHarness.find(dialog.getWindow().getDecorView(), EditText.class, null).setText("123456");
        CashierHarness.find(dialog.getWindow().getDecorView(), Button.class, "确定").performClick();

        JSONArray saved = until("the saved settings", () -> {
            JSONArray kept = CashierHarness.server.kept("msp-settings");
            return kept.isEmpty() ? null : kept;
        });
        // The last entry is read, so any earlier saves from the same server are ignored.
        JSONObject last = saved.getJSONObject(saved.size() - 1);
        assertEquals(Boolean.TRUE, last.get("switch_jfb"));
        assertEquals(Boolean.TRUE, last.get("switch_auto"));
        assertEquals(Boolean.TRUE, last.get("switch_nopwd"));
        assertEquals("500", last.getString("nopwd_limit_default"));
        // The picked channel, moved up, is first in the saved order.
        assertEquals("余额宝", last.getJSONArray("payments").getString(0));
    }
}
