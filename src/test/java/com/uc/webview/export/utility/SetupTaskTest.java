/*
 * Robolectric tests for SetupTask, which settles the web view core type in CoreSettings; type 2 is
 * where a failed or skipped UC core set-up ends. run starts a task with event recorders, waits up
 * to about five seconds for type 2, then idles the main looper. The tests cover a missing core, a
 * core path on the sdcard, a specified core still unpacking, the SYSTEM_WEBVIEW option, option and
 * event-name checks, and unpacking the core library from a 7z archive.
 */
package com.uc.webview.export.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.uc.webview.export.internal.CoreSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetupTaskTest {

    private Application app;
    /**
     * Synchronized because recorded callbacks can be added off the test thread while the test
     * reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final List<Integer> notAvailable = new ArrayList<Integer>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Resets the core type to 0 so run's wait for 2 cannot end early on a value left by a
        // previous test.
        CoreSettings.setCoreType(0);
        // Records each reason the not-available listener gets. The tests expect 1 for no core
        // found, 2 for a specified core still unpacking, and none when the set-up is refused.
        CoreSettings.setNotAvailableUCListener(reason -> notAvailable.add(reason));
    }

    private ValueCallback<SetupTask> record(String event) {
        // Each callback appends its event name, so tests can assert which events fired and in what
        // order.
        return task -> events.add(event);
    }

    /** Runs the task on its set-up thread until the core type is decided; tells the main thread's messages. */
    private SetupTask run(SetupTask task) throws Exception {
        task.setup("CONTEXT", app)
                .onEvent("setup", record("setup")).onEvent("load", record("load"))
                .onEvent("init", record("init")).onEvent("exception", record("exception"))
                .start();
        // 200 tries 25 ms apart gives the set-up about five seconds; the assert below fails the
        // test if type 2 was never reached.
        for (int i = 0; i < 200 && CoreSettings.getCoreType() != 2; i++) {
            Thread.sleep(25);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, CoreSettings.getCoreType());
        return task;
    }

    @Test
    public void setupWithoutAUcCoreEndsOnTheSystemWebView() throws Exception {
        SetupTask task = run(new SetupTask());

        // Without a core the task fails with code 3 and fires exception before load. It also
        // records sdk_eci as 3 and tells the listener reason 1.
        assertEquals("3: Available UCMobile core not found for setup.", task.getException().getMessage());
        assertEquals(Arrays.asList("exception", "load"), events);
        assertEquals(3, CoreSettings.sStatMap.get("sdk_eci"));
        assertEquals(Arrays.asList(1), notAvailable);
    }

    @Test
    public void coreFilesOnTheSdcardAreRefused() throws Exception {
        // A dexFilePath under /sdcard is refused: sdk_eci is 1 and the not-available listener is
        // never called.
        SetupTask task = run(new SetupTask().setup("dexFilePath", "/sdcard/ucm"));

        assertTrue(task.getException().getMessage().startsWith("dexFilePath or soFilePath can't be in sdcard"));
        assertEquals(1, CoreSettings.sStatMap.get("sdk_eci"));
        assertTrue(notAvailable.isEmpty());
    }

    @Test
    public void specifiedCoreStillUnpackingIsPassedOver() throws Exception {
        // The directory holds the three jar names and one hex-named file. With SPECIFIED_ONLY the
        // task fails on it with code 4 and listener reason 2.
        File dir = new File(app.getFilesDir(), "ucm");
        dir.mkdirs();
        for (String name : new String[] {"sdk_shell.jar", "browser_if.jar", "core.jar", "0ec41bd4a70f6449cf48c0bdb8f02b9a"}) {
            new File(dir, name).createNewFile();
        }
        SetupTask task = run(new SetupTask().setup("dexFilePath", dir.getPath()).setup("loadPolicy", "SPECIFIED_ONLY"));

        assertEquals("4: Available UCMobile core not found for setup.", task.getException().getMessage());
        assertEquals(Arrays.asList(2), notAvailable);
    }

    @Test
    public void systemWebViewOptionDecidesAtOnceAndOptionsAreChecked() {
        // SYSTEM_WEBVIEW TRUE sets type 2 within start itself, with no wait, and no load event
        // fires.
        new SetupTask().setup("CONTEXT", app).setup("SYSTEM_WEBVIEW", "TRUE").onEvent("load", record("load")).start();
        assertEquals(2, CoreSettings.getCoreType());
        assertTrue(events.isEmpty());

        try {
            // The value yes is refused by start with a message that begins 1003:.
            new SetupTask().setup("CONTEXT", app).setup("SYSTEM_WEBVIEW", "yes").start();
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().startsWith("1003:"));
        }
        try {
            // onEvent checks the name at once, so an unknown event throws when it is registered,
            // not when the task runs.
            new SetupTask().onEvent("done", record("done"));
            fail();
        } catch (RuntimeException expected) {
            assertEquals("The given event:done is unknown.", expected.getMessage());
        }
    }

    @Test
    public void coreLibraryIsUnpackedFromItsArchiveOnce() throws Exception {
        File so = new File(app.getFilesDir(), "so");
        File archive = new File(app.getCacheDir(), "libWebViewCore7z_UC.so");
        try {
            // With no target directory the call fails with 1005; once the directory exists but the
            // archive is missing, it fails with 1006.
            SetupTask.extractWebCoreLibraryIfNeeded(app, archive.getPath(), so.getPath(), true);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().startsWith("1005:"));
        }
        so.mkdirs();
        try {
            SetupTask.extractWebCoreLibraryIfNeeded(app, archive.getPath(), so.getPath(), true);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().startsWith("1006:"));
        }

        // Writes a one-entry 7z archive holding libWebCore_UC.so with the four bytes core, which
        // extraction must reproduce.
        SevenZOutputFile out = new SevenZOutputFile(archive);
        SevenZArchiveEntry entry = new SevenZArchiveEntry();
        entry.setName("libWebCore_UC.so");
        out.putArchiveEntry(entry);
        out.write("core".getBytes("UTF-8"));
        out.closeArchiveEntry();
        out.close();
        SetupTask.extractWebCoreLibraryIfNeeded(app, archive.getPath(), so.getPath(), true);

        // After extraction the library is 4 bytes, one hex-named file exists and the other does
        // not, and the archive has been deleted.
        assertEquals(4, new File(so, "libWebCore_UC.so").length());
        assertTrue(new File(so, "4e806c4c57a605e6977d9d6ac045f133").exists());
        assertFalse(new File(so, "0ec41bd4a70f6449cf48c0bdb8f02b9a").exists());
        assertFalse(archive.exists());
        // unpacked already: the missing archive is not asked for again
        SetupTask.extractWebCoreLibraryIfNeeded(app, archive.getPath(), so.getPath(), true);
    }
}
