/*
 * Drives the number-management screens through a fresh harness in each test. It logs in to the
 * main screen, opens my numbers, opens a row, taps switches, then reads the server's customer JSON
 * to see what each order stored. switches() points into that JSON; the tests read it to wait for
 * an order and put into it to make the server refuse one. In the stored switch values "0" means on
 * and "1" means off, as the reopened data switch and the closed long-distance switch show.
 */
package dorsarix.palm.android.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dorsarix.palm.android.AppHarness;
import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.entry.MainActivity;
import dorsarix.palm.android.activity.more.MyNumberActivity;
import dorsarix.palm.android.activity.more.NumberInfoActivity;
import dorsarix.palm.android.activity.more.UserInfoActivity;
import dorsarix.palm.android.views.SwitchButton;

/** From my numbers: the vice number's switches and the international services, changed on the server. */
@RunWith(RobolectricTestRunner.class)
public class NumberServicesTest {
    /**
     * Built anew before each test, so server data and the app's static state don't carry over
     * between tests.
     */
    private AppHarness host;

    @Before
    public void setUp() {
        host = new AppHarness();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed or not, so each test's server is stopped.
        host.stop();
    }

    /**
     * Logs in with the seeded account and taps the home tab's number. It then checks that the
     * first seeded number is current, shown grouped 3-4-4 as "170 1234 0001".
     */
    private MyNumberActivity myNumbers() {
        MainActivity main = host.loginToMain();
        main.findViewById(R.id.index_phonenum_tv).performClick();
        MyNumberActivity numbers = host.next(MyNumberActivity.class);
        assertEquals("170 1234 0001", ((TextView) numbers.findViewById(R.id.current_number)).getText().toString());
        return numbers;
    }

    /**
     * Takes the first shown TextView, depth first, whose text contains row and clicks its parent,
     * the row around the label. If no shown view carries the label, view is null and the click
     * throws.
     */
    private static void open(Activity activity, String row) {
        View view = AppHarness.find(activity.getWindow().getDecorView(), TextView.class, row);
        ((View) view.getParent()).performClick();
    }

    /**
     * A vice below zero selects the main number's own switches. switches(0, -1) is
     * mainNumbers[0].switches, and switches(0, 0) is mainNumbers[0].viceNumbers[0].switches.
     */
    private JSONObject switches(int main, int vice) {
        JSONObject number = host.server.customer.getJSONArray("mainNumbers").getJSONObject(main);
        return (vice < 0 ? number : number.getJSONArray("viceNumbers").getJSONObject(vice)).getJSONObject("switches");
    }

    /** A tap: the finger goes down and up on the switch. */
    private static void tap(View view) {
        // Both events share one down time, with the up 50 ms after it at (5, 5) inside the view,
        // so the switch sees one press and release.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void theViceNumbersDataSwitchChangesOnTheServerAndShowsSoWhenOpenedAgain() {
        MyNumberActivity numbers = myNumbers();
        open(numbers, numbers.getString(R.string.vice_number_title));
        ViceNumberActivity vice = host.next(ViceNumberActivity.class);
        ListView list = (ListView) vice.findViewById(R.id.vice_number_lv);
        // Builds the first row straight from the adapter; its click still opens the manager for
        // that vice number.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("17012340009", ((TextView) row.findViewById(R.id.vice_number_tv)).getText().toString());
        row.findViewById(R.id.vice_number_rl).performClick();
        ViceNumberManagerActivity manager = host.next(ViceNumberManagerActivity.class);
        SwitchButton data = (SwitchButton) manager.findViewById(R.id.vice_number_data_slipswitch);
        // Seeded state: calls on, data off.
        assertTrue(((SwitchButton) manager.findViewById(R.id.vice_number_call_slipswitch)).getPosition());
        assertFalse(data.getPosition());

        tap(data);
        // The order has reached the server once data reads "0". Reopening from the same row must
        // then show the switch on, so the screen shows the stored value.
        AppHarness.waitFor(() -> "0".equals(switches(0, 0).getString("data")));
        row.findViewById(R.id.vice_number_rl).performClick();
        ViceNumberManagerActivity again = host.next(ViceNumberManagerActivity.class);
        assertTrue(((SwitchButton) again.findViewById(R.id.vice_number_data_slipswitch)).getPosition());
    }

    @Test
    public void roamingNeedsLongDistanceWhichCannotCloseWhileRoamingIsOn() {
        MyNumberActivity numbers = myNumbers();
        open(numbers, "国际业务");
        NationBusinessActivity nation = host.next(NationBusinessActivity.class);
        SwitchButton roaming = (SwitchButton) nation.findViewById(R.id.wander_slipswitch);
        SwitchButton longDistance = (SwitchButton) nation.findViewById(R.id.long_distense_slipswitch);
        assertFalse(roaming.getPosition());
        // Seeded state: roaming off, long distance on.
        assertTrue(longDistance.getPosition());

        // closing long distance while roaming is off: one order
        tap(longDistance);
        // Closing stores "1", so a closed switch is "1".
        AppHarness.waitFor(() -> "1".equals(switches(0, -1).getString("iDD")));
        assertFalse(longDistance.getPosition());

        // roaming on needs long distance: confirmed, both are opened
        tap(roaming);
        // Turning roaming on first asks to open long distance too. Confirming sends both, and the
        // wait holds until iR and iDD are both "0".
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("开通国际漫游的同时我们将为您开通国际长途业务。", ((TextView) hint.findViewById(R.id.alert_dialog_message)).getText().toString());
        hint.findViewById(R.id.alert_dialog_confirm_btn).performClick();
        AppHarness.waitFor(() -> "0".equals(switches(0, -1).getString("iR")) && "0".equals(switches(0, -1).getString("iDD")));
        // Gives the screen a simulated second to apply the server's answer before the switch
        // positions are read.
        AppHarness.run(1);
        assertTrue(roaming.getPosition());
        assertTrue(longDistance.getPosition());

        // long distance cannot close while roaming is on
        tap(longDistance);
        // With roaming on, the long-distance tap only opens a dialog. A second later the stored
        // value is still "0" and the switch is still on.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHarness.run(1);
        assertEquals("0", switches(0, -1).getString("iDD"));
        assertTrue(longDistance.getPosition());
    }

    @Test
    public void aRefusedOrderPutsTheSwitchBack() {
        MyNumberActivity numbers = myNumbers();
        open(numbers, "国际业务");
        NationBusinessActivity nation = host.next(NationBusinessActivity.class);
        SwitchButton longDistance = (SwitchButton) nation.findViewById(R.id.long_distense_slipswitch);
        // Makes the server refuse the next order with this message. After three simulated seconds
        // the tapped switch is back on and iDD is unchanged at "0".
        switches(0, -1).put("isRight", "false");
        switches(0, -1).put("rightMessage", "号码欠费，不能办理国际业务");

        tap(longDistance);
        AppHarness.run(3);
        assertTrue(longDistance.getPosition());
        assertEquals("0", switches(0, -1).getString("iDD"));
    }

    /**
     * Starts, after login, the screens that no tap in the app reaches, using explicit intents, and
     * works each one's own buttons.
     */
    @Test
    public void theScreensNothingOpensWorkFromAnIntentThatNamesThem() {
        host.loginToMain();
        VirtualNumberActivity virtual = (VirtualNumberActivity) AppHarness.start(new Intent(host.app, VirtualNumberActivity.class));
        assertEquals("虚拟号码", ((TextView) virtual.findViewById(R.id.title_text)).getText().toString());
        virtual.findViewById(R.id.virtualnumber_turn_onoff_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定生成？", ((TextView) confirm.findViewById(R.id.alert_dialog_title)).getText().toString());
        confirm.findViewById(R.id.alert_dialog_confirm_btn).performClick();
        CreateVirtualNumberActivity create = host.next(CreateVirtualNumberActivity.class);
        assertFalse(confirm.isShowing());
        create.findViewById(R.id.virtual_number_copy).performClick();
        assertEquals("17000000000", ((ClipboardManager) create.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        create.findViewById(R.id.virtual_number_call).performClick();
        // The dial intent names no app class, so it is taken off the started queue directly. Its
        // data is "tel:" plus the number that was copied.
        assertEquals("tel:17000000000", shadowOf(host.app).getNextStartedActivity().getDataString());
        create.findViewById(R.id.title_menu_iv0).performClick();
        VirtualNumberRecordActivity records = host.next(VirtualNumberRecordActivity.class);
        assertEquals("号码生成记录", ((TextView) records.findViewById(R.id.title_text)).getText().toString());
        records.findViewById(R.id.title_back_iv).performClick();
        assertTrue(records.isFinishing());

        NumberInfoActivity number = (NumberInfoActivity) AppHarness.start(new Intent(host.app, NumberInfoActivity.class));
        ListView rows = (ListView) number.findViewById(R.id.number_info);
        // Each row item is a String array whose index 1 holds the value, here the first seeded
        // number without grouping.
        assertEquals("17012340001", ((String[]) rows.getAdapter().getItem(0))[1]);
        UserInfoActivity user = (UserInfoActivity) AppHarness.start(new Intent(host.app, UserInfoActivity.class));
        assertEquals("dorsa", ((String[]) ((ListView) user.findViewById(R.id.user_info)).getAdapter().getItem(0))[1]);
        user.findViewById(R.id.back_btn).performClick();
        assertTrue(user.isFinishing());
    }
}
