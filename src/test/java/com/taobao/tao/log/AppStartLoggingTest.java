package com.taobao.tao.log;

import static org.junit.Assert.assertTrue;

import com.taobao.orange.ConfigCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorsarix.palm.android.AppHarness;

/** The logger and the config center as the app's start sets them up. */
@RunWith(RobolectricTestRunner.class)
public class AppStartLoggingTest {
    private AppHarness host;

    @Before
    public void setUp() {
        host = new AppHarness();
    }

    @After
    public void tearDown() {
        TLogInitializer.delete();
        host.stop();
    }

    @Test
    public void afterTheStartTheServersTaskTurnsLoggingOnAndItsConfigIsRead() throws Exception {
        host.launch();
        AppHarness.waitFor(() -> TLogTestSupport.replies(host.server, TLogCommandPareser.START_RECORDING_RES).size() > 0);
        TLog.logi("palm.Home", "home shown");
        String logs = TLogTestSupport.readLogs();
        assertTrue(logs, logs.contains("palm.Home" + TLogConstant.DELIMITER + "home shown"));
        AppHarness.waitFor(() -> "200".equals(ConfigCenter.getInstance().getConfig("palm_common", "feedback_max_length", null)));
    }
}
