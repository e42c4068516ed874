/*
 * Drives two screens under Robolectric through an AppHarness that first logs in to the main
 * screen. In the feedback screen, submitting is refused while the text field is empty; otherwise
 * the text ends up in the harness's kept "feedback" list and the screen finishes. In the numbers
 * screen, reached from the main screen's phone-number view, tapping the first other number opens a
 * web page for its activation. Each test gets its own harness, which tearDown stops.
 */
package dorsarix.palm.android.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dorsarix.palm.android.AppHarness;
import dorsarix.palm.android.R;
import dorsarix.palm.android.activity.common.WVwebview;
import dorsarix.palm.android.activity.entry.MainActivity;

/** Feedback and my numbers' other numbers. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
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
    public void anEmptyFeedbackIsRefusedAndARealOneIsKept() {
        host.loginToMain();
        ReviewSuggestActivity suggest = Robolectric.buildActivity(ReviewSuggestActivity.class, new Intent()).setup().get();
        EditText text = (EditText) suggest.findViewById(R.id.edit_suggest);

        // The title menu text serves as the submit control; with the field still empty, the only
        // outcome checked is the latest toast.
        suggest.findViewById(R.id.title_menu_tv).performClick();
        assertEquals("您填写的意见不能为空", ShadowToast.getTextOfLatestToast());

        text.setText("希望增加流量提醒");
        suggest.findViewById(R.id.title_menu_tv).performClick();
        // The kept list is polled instead of read at once, since the entry may arrive after the
        // click returns; exactly one entry is expected.
        AppHarness.waitFor(() -> host.kept("feedback").size() == 1);
        assertEquals("希望增加流量提醒", host.kept("feedback").getJSONObject(0).getString("content"));
        // Finishing the activity is the last step of a successful submit checked here.
        AppHarness.waitFor(suggest::isFinishing);
    }

    @Test
    public void anUnactivatedNumberOpensItsActivationPage() {
        MainActivity main = host.loginToMain();
        main.findViewById(R.id.index_phonenum_tv).performClick();
        // The click is expected to start MyNumberActivity, which host.next hands back so its views
        // can be reached.
        MyNumberActivity numbers = host.next(MyNumberActivity.class);
        ListView others = (ListView) numbers.findViewById(R.id.other_number);
        // Position 0 of the other-numbers list must hold a number not yet activated, so the click
        // opens the web view whose URL carries that number and whose TITLE extra is the activation
        // label.
        others.performItemClick(null, 0, 0);
        WVwebview page = host.next(WVwebview.class);
        assertTrue(page.getIntent().getStringExtra("URL").contains("17012340002"));
        assertEquals("激活", page.getIntent().getStringExtra("TITLE"));
    }
}
