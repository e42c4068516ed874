/*
 * Exercises PhoneUtil, ALog, AgooLogger and ShellUtils under Robolectric: IMEI padding and
 * storage, which log calls get through at the default level, file logging to external storage, and
 * running a shell command in a given directory.
 */
package org.android.agoo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;

import org.android.agoo.log.impl.AgooLogger;
import org.android.agoo.proc2.utils.ShellUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgooUtilTest {

    @Test
    public void imeiIsPaddedToFifteenAndTheStoredOneWins() {
        Application app = RuntimeEnvironment.getApplication();
        // Reading the device id through TelephonyManager requires READ_PHONE_STATE, so it is
        // granted first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("86012 3");
        // "86012 3" loses its space to give the six digits 860123, which are left-padded with nine
        // zeros to 15 characters.
        assertEquals("000000000860123", PhoneUtil.getImei(app));
        shadowOf(tm).setDeviceId("999999999999999");
        // The device id has changed, yet getImei still answers the first value, so it is stored
        // after the first read; getOriginalImei returns the current device id.
        assertEquals("000000000860123", PhoneUtil.getImei(app));
        assertEquals("999999999999999", PhoneUtil.getOriginalImei(app));
    }

    @Test
    public void onlyErrorsReachTheLogAtTheDefaultLevel() {
        ALog.d("Agoo.Test", "quiet");
        ALog.e("Agoo.Test", "loud", new IllegalStateException("boom"));
        StringBuilder logged = new StringBuilder();
        // All ALog output goes under this one tag; the debug call leaves no item, and the error
        // call's message starts with its text, then "|", and includes the exception's message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("agoo.Agoo.ALog")) {
            logged.append(item.type).append(' ').append(item.msg).append('\n');
        }
        assertTrue(logged.toString(), logged.toString().startsWith(Log.ERROR + " loud|"));
        assertTrue(logged.toString().contains("boom"));
        assertTrue(!logged.toString().contains("quiet"));
    }

    @Test
    public void loggerWritesToRotatingFilesWhenAskedTo() throws Exception {
        new AgooLogger(true, true).e("Agoo.Test", "to the file");
        // With both flags true, AgooLogger writes to external storage; the first file of the
        // rotation ends in _0.log and holds lines of the form tag:message.
        File[] logs = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith("_0.log"));
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("Agoo.Test:to the file"));
    }

    @Test
    public void shellRunsTheCommandInTheDirectory() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        StringBuilder out = new StringBuilder();
        assertTrue(ShellUtils.execShell(dir.getPath(), "touch ran", out));
        // The command may finish after execShell returns, so the test polls up to 2.5 seconds (50
        // x 50 ms) for the file.
        for (int i = 0; i < 50 && !new File(dir, "ran").exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(new File(dir, "ran").exists());
    }
}
