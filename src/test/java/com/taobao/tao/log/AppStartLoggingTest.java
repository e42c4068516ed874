/*
 * Runs the app's start through AppHarness and checks the logger and the config center together.
 * Two debug tasks are queued on the harness's server before launch. After launch the test waits
 * for the start-recording reply and reads back a logged line. It then waits for the config
 * center's first palm_common value, registers a listener and publishes a new value. It ends once
 * both queued tasks have replied and the listener has seen the new value. tearDown deletes the
 * logs before stopping the harness.
 */
package com.taobao.tao.log;

import static org.junit.Assert.assertTrue;

import com.taobao.orange.ConfigCenter;
import com.taobao.orange.aidl.ParcelableConfigListenerV1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
    public void afterTheStartEachQueuedTaskRunsAndAConfigPublishedMeanwhileReachesItsListener() throws Exception {
        // Set before launch so the realtime channel opened by the queued command 11 task posts to
        // the harness's server.
        System.setProperty("tlog.realtime.url", host.server.url() + "/push2.do");
        // Queued before launch, so these tasks wait on the server until the started app asks for
        // them.
        TLogTestSupport.http(host.server, "POST", "/tlog/task", "{\"command\":1,\"data\":[{\"numberOfDay\":1,\"network\":true}]}");
        TLogTestSupport.http(host.server, "POST", "/tlog/task", "{\"command\":11,\"data\":{\"model\":\"realtime\",\"strategy\":"
                + "{\"interval\":60,\"logNum\":2,\"logSize\":100,\"retryTimes\":2,\"duration\":60}}}");
        host.launch();
        AppHarness.waitFor(() -> TLogTestSupport.replies(host.server, TLogCommandPareser.START_RECORDING_RES).size() > 0);
        TLog.logi("palm.Home", "home shown");
        String logs = TLogTestSupport.readLogs();
        assertTrue(logs, logs.contains("palm.Home" + TLogConstant.DELIMITER + "home shown"));
        // Waiting for 200 makes sure palm_common is loaded before the listener is added, so the
        // publish below arrives as a change.
        AppHarness.waitFor(() -> "200".equals(ConfigCenter.getInstance().getConfig("palm_common", "feedback_max_length", null)));
        List<String> told = new CopyOnWriteArrayList<String>();
        ConfigCenter.getInstance().registerListener(new String[] {"palm_common"}, (ParcelableConfigListenerV1) (namespace, fromCache) ->
                told.add(ConfigCenter.getInstance().getConfig(namespace, "feedback_max_length", null)));
        TLogTestSupport.http(host.server, "POST", "/orange/publish", "{\"name\":\"palm_common\",\"content\":{\"feedback_max_length\":\"500\"}}");
        // Both queued tasks have run only once the upload reply and the realtime channel reply are
        // both kept.
        AppHarness.waitFor(() -> TLogTestSupport.replies(host.server, TLogCommandPareser.UPLOAD_LOG_RES).size() > 0
                && TLogTestSupport.replies(host.server, TLogCommandPareser.OPEN_REALTIME_CHANNEL_RES).size() > 0);
        assertTrue(TLogTestSupport.replies(host.server, TLogCommandPareser.UPLOAD_LOG_RES).getJSONObject(0).getBoolean("success"));
        AppHarness.waitFor(() -> told.contains("500"));
    }
}
