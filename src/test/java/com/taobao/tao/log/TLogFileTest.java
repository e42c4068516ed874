/*
 * Checks the logger's start from stored preferences, its level and module filter, and the files it
 * writes. The logger is started afresh before each test and its files are deleted after. Tests
 * switch logging on through open, which sets the level, the module filter and an end time one
 * minute ahead. They then log through TLog and read back what reached the files through
 * TLogTestSupport.readLogs.
 */
package com.taobao.tao.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taobao.tao.log.file.LogCache;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The logger's set-up, its filter and its files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TLogFileTest {

    /**
     * Field separator inside a written log line, used to build the expected lines.
     */
    private static final String D = TLogConstant.DELIMITER;

    @Before
    public void setUp() {
        TLogTestSupport.startLogger();
    }

    @After
    public void tearDown() {
        TLogInitializer.delete();
    }

    /**
     * Switches logging on with the given level and module list; tests pass null for the modules
     * when only the level should apply.
     */
    private static void open(String level, String modules) {
        TLogController.getInstance().openLog(true);
        TLogController.getInstance().setLogLevel(level);
        TLogController.getInstance().setModuleFilter(TLogUtils.makeModule(modules));
        TLogController.getInstance().setEndTime(System.currentTimeMillis() + 60000);
    }

    @Test
    public void initRestoresTheSwitchesStoredByTheSameBuildOnly() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Preferences tagged with the current build version, so init restores the switch, the INFO
        // level and the end time.
        prefs.edit().putString("tlog_version", TLogUtils.getAppBuildVersion(app)).putBoolean("tlog_switch", true)
                .putString("tlog_level", "INFO").putString("tlog_module", "off")
                .putLong("tlog_endtime", System.currentTimeMillis() + 60000).commit();
        TLogController.getInstance().init(app);
        assertEquals(LogLevel.I, TLogController.getInstance().getLogLevel(null));
        assertTrue(TLogController.getInstance().isFilter(LogLevel.I, "palm.Home"));
        assertFalse(TLogController.getInstance().isFilter(LogLevel.D, "palm.Home"));
        // Log files live in a logs directory under the app's external files dir.
        assertEquals(new File(app.getExternalFilesDir(null), "logs").getPath(), TLogInitializer.getPath());

        TLogController.getInstance().openLog(false);
        // A different stored build version makes init ignore the stored switches and leave level
        // L.
        prefs.edit().putString("tlog_version", "0.0.0-older").commit();
        TLogController.getInstance().init(app);
        assertEquals(LogLevel.L, TLogController.getInstance().getLogLevel(null));
    }

    @Test
    public void aLoggedLineIsWrittenEncryptedIntoTheDaysFile() throws Exception {
        open("DEBUG", null);
        TLog.logd("palm.Home", "balance shown");
        // The formatted line is written with its arguments filled in, and the VERBOSE line is not
        // written; each line reads level, 13-digit time, C, comma, module and message, joined by
        // D.
        TLog.formatLogi("palm.Home", "number %s has %d offers", "17012340001", 3);
        TLog.logv("palm.Home", "too fine");
        String logs = TLogTestSupport.readLogs();
        assertTrue(logs, logs.matches("D" + D + "\\d{13}" + D + "C" + D + "," + D + "palm.Home" + D + "balance shown\n"
                + "I" + D + "\\d{13}" + D + "C" + D + "," + D + "palm.Home" + D + "number 17012340001 has 3 offers\n"));
        String[] files = new File(TLogInitializer.getPath()).list();
        assertEquals(1, files.length);
        // Every line goes into one file named palm_, a part without underscores, an eight-digit
        // part and .tlog.
        assertTrue(files[0], files[0].matches("palm_[^_]+_\\d{8}\\.tlog"));
    }

    @Test
    public void theModuleFilterKeepsItsModulesLevelsAndEveryError() throws Exception {
        // Global level ERROR with palm at INFO and net at WARN: palm info is kept, palm debug and
        // net info fall below their module levels, web is unlisted so its warning falls under
        // ERROR, and the web error passes.
        open("ERROR", "palm:I,net:W");
        TLog.logi("palm.Home", "kept info");
        TLog.logd("palm.Home", "dropped debug");
        TLog.logi("net.Gateway", "dropped info");
        TLog.logw("web.Shop", "dropped other module");
        TLog.loge("web.Shop", "kept error");
        String logs = TLogTestSupport.readLogs();
        assertTrue(logs, logs.contains("kept info") && logs.contains("kept error"));
        assertFalse(logs, logs.contains("dropped"));
    }

    @Test
    public void afterADeleteTheNextLineStartsAFreshFile() throws Exception {
        open("INFO", null);
        TLog.logi("palm.Home", "before delete");
        TLogTestSupport.readLogs();
        assertTrue(TLog.getMemoryLog(), TLog.getMemoryLog().contains("Handler"));
        // delete empties the log directory; the next line goes into a new file whose last line is
        // that line.
        TLogInitializer.delete();
        assertEquals(0, new File(TLogInitializer.getPath()).list().length);
        TLog.logi("palm.Home", "after delete");
        String logs = TLogTestSupport.readLogs();
        assertEquals("after delete", logs.substring(logs.lastIndexOf(D) + 1).trim());
        assertTrue(LogCache.getInstance().getCurrentFileName().startsWith("palm_"));
    }

    @Test
    public void withMoreFilesAFullFileIsKeptAndTheNextOneNumbered() throws Exception {
        // MOREFILE keeps a full file and numbers the next one; the finally block sets ONEFILE back
        // for the other tests.
        TLogInitializer.setLogFileStrategy(TLogFileSaveStrategy.MOREFILE);
        try {
            open("ERROR", null);
            // 1000 x characters per line; 2200 lines write over two million characters, and the
            // test then asserts that the full file reached getLogFileLength(null).
            String line = new String(new char[1000]).replace('\0', 'x');
            for (int i = 0; i < 2200; i++) {
                TLog.loge("palm.Big", line);
            }
            TLog.loge("palm.Big", "last line");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            String key = "tlog_current_file_name" + TLogUtils.getProcessName(RuntimeEnvironment.getApplication());
            // The current file name stored per process ends in _1.tlog once the rollover has
            // happened; polled for up to 10 s.
            for (int i = 0; i < 200 && !prefs.getString(key, "").endsWith("_1.tlog"); i++) {
                Thread.sleep(50);
            }
            File next = new File(prefs.getString(key, ""));
            // The full file has the same name without the _1 suffix, so name_1.tlog gives
            // name.tlog.
            File full = new File(next.getPath().replace("_1.tlog", ".tlog"));
            assertTrue(full.length() >= TLogUtils.getLogFileLength(null));
            TLogTestSupport.readLogs();
            // The line logged after the rollover is the last one in the numbered file.
            assertTrue(TLogTestSupport.readLogFile(next).endsWith("last line\n"));
        } finally {
            TLogInitializer.setLogFileStrategy(TLogFileSaveStrategy.ONEFILE);
        }
    }
}
