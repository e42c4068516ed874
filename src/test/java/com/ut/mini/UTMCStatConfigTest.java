/*
 * Tests the UT identity store. UTMCStatConfig keeps the last logged-in user after an update with
 * empty values and writes the nick Base64-encoded under _lun in the UTMCBase preferences. UTDevice
 * hands out one 24-character utdid that DeviceInfo shares and the UTDevice preferences store.
 */
package com.ut.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.ut.device.UTDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The UT identity: the last logged-in user survives a logout, the utdid stays for the install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UTMCStatConfigTest {

    @Test
    public void theLastUserIsRememberedAcrossALogoutAndRestoredWithTheContext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UTMCStatConfig config = UTMCStatConfig.getInstance();
        config.setContext(app);
        config.updateUserAccount("dorsa", "2088001");
        // Empty nick and id act as a logout: the current user id becomes empty while the
        // long-login id keeps 2088001.
        config.updateUserAccount("", "");
        assertEquals("", config.getUserid());
        assertEquals("2088001", config.getLongLoingUserid());
        String stored = app.getSharedPreferences("UTMCBase", Context.MODE_PRIVATE).getString("_lun", null);
        assertEquals("dorsa", new String(Base64.decode(stored, Base64.NO_WRAP), "UTF-8"));
        // Setting the context again reloads the long-login nick from the stored preference.
        config.setContext(app);
        assertEquals("dorsa", config.getLongLoginUsernick());
    }

    @Test
    public void theUtdidIsMadeOnceAndKeptForTheInstall() {
        Application app = RuntimeEnvironment.getApplication();
        String utdid = UTDevice.getUtdid(app);
        assertNotNull(utdid);
        assertEquals(24, utdid.length());
        // A second call returns the same value instead of making a new one.
        assertEquals(utdid, UTDevice.getUtdid(app));
        assertEquals(utdid, com.taobao.statistic.core.DeviceInfo.getDevice(app).getUdid());
        assertEquals(utdid, app.getSharedPreferences("UTDevice", Context.MODE_PRIVATE).getString("utdid", null));
    }
}
