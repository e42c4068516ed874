/*
 * Checks the number selection screen that follows sign-in when the customer has no usable main
 * number. The loginWith helper trims the served customer's mainNumbers to chosen entries, marks
 * the guide as already seen, signs in and expects SelectPhoneNumActivity next. Each test then
 * reads the hint text and the rows or buttons the screen offers for that case.
 */
package dorsarix.palm.android.activity.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorsarix.palm.android.AppHarness;
import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.common.WVwebview;

/** After login, a customer without a usable number meets the number selection screen. */
@RunWith(RobolectricTestRunner.class)
public class SelectNumberTest {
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
     * keep holds indices into the seeded mainNumbers array, in the order to keep; with no
     * arguments the customer ends up with an empty list. The server data must be edited before
     * launch so the sign-in sees the trimmed list, and setting isFirstIn to false skips the
     * WelcomeActivity guide that a first launch leads to.
     */
    private SelectPhoneNumActivity loginWith(int... keep) {
        JSONArray numbers = host.server.customer.getJSONArray("mainNumbers");
        JSONArray kept = new JSONArray();
        for (int i : keep) {
            kept.add(numbers.get(i));
        }
        host.server.customer.put("mainNumbers", kept);
        host.app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        host.launch();
        host.signIn("dorsa", "palm2015");
        return host.next(SelectPhoneNumActivity.class);
    }

    private static String hint(SelectPhoneNumActivity select) {
        return ((TextView) select.findViewById(R.id.select_num_tv)).getText().toString();
    }

    @Test
    public void theOnlyNumberUnactivatedOffersItsActivation() {
        SelectPhoneNumActivity select = loginWith(1);
        assertEquals(select.getString(R.string.phonenum_unactive), hint(select));
        ListView list = (ListView) select.findViewById(R.id.my_unactived_number_lv);
        // Builds the first row straight from the adapter, so the check does not depend on the list
        // having been laid out on screen.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("170 1234 0002", ((TextView) row.findViewById(R.id.my_unactived_number_tv)).getText().toString());
        assertEquals("立即激活", ((TextView) row.findViewById(R.id.my_unactived_number_bt)).getText().toString());

        row.findViewById(R.id.my_unactived_number_bt).performClick();
        WVwebview page = host.next(WVwebview.class);
        // The row shows the number grouped as 170 1234 0002, while the activation page URL must
        // carry its plain digits, 17012340002.
        assertTrue(page.getIntent().getStringExtra("URL").contains("17012340002"));
    }

    @Test
    public void noNumberAtAllOffersTheShop() {
        SelectPhoneNumActivity select = loginWith();
        assertEquals(select.getString(R.string.no_main_phonenum), hint(select));
        assertEquals(View.VISIBLE, select.findViewById(R.id.shop_btn).getVisibility());
        assertEquals(select.getString(R.string.have_a_look), ((TextView) select.findViewById(R.id.select_num_btn)).getText().toString());
    }

    @Test
    public void theOnlyNumberLostShowsItsHintWithTheNumberSetApart() {
        // The first seeded number is marked lost before loginWith(0) keeps only it.
        JSONObject first = host.server.customer.getJSONArray("mainNumbers").getJSONObject(0);
        first.put("state", "lost");
        first.put("userHint", "您的17012340001已挂失，请到营业厅补卡");
        SelectPhoneNumActivity select = loginWith(0);
        // The expected text is the server's userHint with line breaks added after the number and
        // after the comma.
        assertEquals("您的17012340001\n已挂失，\n请到营业厅补卡", hint(select));
        assertEquals(View.VISIBLE, select.findViewById(R.id.shop_btn).getVisibility());
    }
}
