/*
 * Drives the splash screen under the mcc999 resource qualifier, where an agreement dialog appears
 * at launch, and checks what its confirm and cancel buttons do to the flow and to the stored
 * consent flag. Each test gets a fresh AppHarness and stops it afterwards, and reads whichever
 * dialog Robolectric recorded last.
 */
package dorsarix.palm.android.activity.entry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import dorsarix.palm.android.AppHarness;
import dorsarix.palm.android.R;

/** The user-agreement gate, switched on for this configuration (values-mcc999). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc999")
public class AgreementTest {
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
     * Fails at once unless the latest dialog is still showing, so later clicks never land on a
     * dismissed dialog.
     */
    private static Dialog agreement() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The consent flag lives under key agreement in the AgreementFile preferences; the default
     * false means a flag never written reads as not agreed.
     */
    private boolean agreed() {
        return host.app.getSharedPreferences("AgreementFile", 0).getBoolean("agreement", false);
    }

    @Test
    public void anUntickedConfirmGoesOnButAsksAgainUntilTicked() {
        host.launch();
        agreement().findViewById(R.id.alert_dialog_confirm_btn).performClick();
        host.next(WelcomeActivity.class);
        assertFalse(agreed());

        // Restarting and launching again shows that the unticked confirm stored nothing: the
        // dialog has to appear a second time, and only the ticked box makes confirm save consent.
        host.restart();
        host.launch();
        Dialog again = agreement();
        ((CheckBox) again.findViewById(R.id.checkBox)).setChecked(true);
        again.findViewById(R.id.alert_dialog_confirm_btn).performClick();
        assertTrue(agreed());
    }

    @Test
    public void cancelEndsTheApp() {
        SplashActivity splash = host.launch();
        agreement().findViewById(R.id.alert_dialog_cancel_btn).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(agreed());
    }
}
