/*
 * Robolectric tests for the log upload command, driven by JSON command strings through
 * TLogCommandPareser and checked against the replies and uploads the StandInServer keeps. One
 * server is shared by the whole class and its URL is published through the standin.url system
 * property. Before each test the logger is started and recording is turned on at INFO with command
 * 3; TLogInitializer.delete runs after each test. The tests cover a forced upload, an upload held
 * in shared preferences until Wi-Fi is reported, and a day with no log file.
 */
package com.taobao.tao.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.StandInServer;

/** The upload command: the day's log files zipped and sent to the stand-in server, at once or once on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TLogUploadTest {

    /**
     * %s is spliced into the single data entry, so extra options must start with a comma, as in
     * ,"network":true. Serial number 8 comes back in the upload reply.
     */
    private static final String UPLOAD = "{\"command\":1,\"serialNumber\":8,\"data\":[{\"fileName\":\"palm\",\"numberOfDay\":1%s}]}";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(0);
        System.setProperty("standin.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        TLogTestSupport.startLogger();
        // Setup waits for the START_RECORDING_RES reply, so every test begins with recording
        // switched on at INFO with tlog_endtime 600.
        TLogTestSupport.command(server, "{\"command\":3,\"data\":{\"tlog_destroy\":false,\"tlog_switch\":true,"
                + "\"tlog_level\":\"INFO\",\"tlog_endtime\":600}}", TLogCommandPareser.START_RECORDING_RES);
    }

    @After
    public void tearDown() {
        TLogInitializer.delete();
    }

    private static JSONArray uploads() throws Exception {
        return TLogTestSupport.kept(server, "upload/motu-debug-log");
    }

    private static JSONObject upload(String extra) throws Exception {
        // Same counting as TLogTestSupport.command, with the command built from the UPLOAD
        // template.
        int before = TLogTestSupport.replies(server, TLogCommandPareser.UPLOAD_LOG_RES).size();
        TLogCommandPareser.parseCommond(String.format(UPLOAD, extra), null, "mtop");
        return TLogTestSupport.waitForReply(server, TLogCommandPareser.UPLOAD_LOG_RES, before);
    }

    @Test
    public void aForcedUploadSendsTheLiveFileAndGoesOnLoggingInAFreshOne() throws Exception {
        TLog.logi("palm.Home", "a line to upload");
        // Flushes the line to disk before the upload, so the file that is sent holds it.
        TLogTestSupport.readLogs();
        // The server is shared across the class, so uploads from earlier tests are already kept;
        // the new one is found at index before.
        int before = uploads().size();
        // With network true the upload goes at once; without it on a mobile network the upload
        // waits for Wi-Fi, as the next test shows.
        JSONObject reply = upload(",\"network\":true");
        assertTrue(reply.toJSONString(), reply.getBoolean("success"));
        String fileName = reply.getJSONObject("data").getString("fileName");
        // Expected name: palm, a part with no underscores, eight digits, then thirteen digits,
        // then .tlog.
        assertTrue(fileName, fileName.matches("palm_[^_]+_\\d{8}_\\d{13}\\.tlog"));
        assertTrue(reply.getJSONObject("data").getString("url").startsWith(server.url() + "/kept/upload/"));
        // The server keeps the upload under the file name with .log appended.
        assertEquals(fileName + ".log", uploads().getJSONObject(before).getString("name"));
        // The uploaded file stays in the log directory and still decodes with the test reader,
        // holding the line logged before the upload.
        assertTrue(TLogTestSupport.readLogFile(new java.io.File(TLogInitializer.getPath(), fileName)).contains("a line to upload"));
        TLog.logi("palm.Home", "after the upload");
        TLogTestSupport.readLogs();
        // The line logged after the upload must be the last text in the file the cache now names
        // as current.
        String live = com.taobao.tao.log.file.LogCache.getInstance().getCurrentFileName();
        assertTrue(TLogTestSupport.readLogFile(new java.io.File(TLogInitializer.getPath(), live)).endsWith("after the upload\n"));
        // The upload manager must be idle again once the reply has come.
        assertFalse(com.taobao.tao.log.collect.LogFileUploadManager.getInstances(null).isUploading());
    }

    @Test
    public void offWifiTheUploadWaitsAndGoesOnceWifiComesUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network as the active one holds back an upload that has no network
        // flag.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        TLog.logi("palm.Home", "waits for wifi");
        TLogTestSupport.readLogs();
        int before = TLogTestSupport.replies(server, TLogCommandPareser.PROCESS_STATE_RES_ID).size();
        TLogCommandPareser.parseCommond(String.format(UPLOAD, ""), null, "mtop");
        // The wait is for the second new process-state reply, at index before + 1, not the first.
        TLogTestSupport.waitForReply(server, TLogCommandPareser.PROCESS_STATE_RES_ID, before + 1);
        // The held upload is stored as exactly one entry in the tlog_upload_files set of the
        // default shared preferences.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getStringSet("tlog_upload_files", null).size());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Wi-Fi is registered both by type and as the active network before the broadcast, so
        // either kind of lookup reports Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        int uploaded = TLogTestSupport.replies(server, TLogCommandPareser.UPLOAD_LOG_RES).size();
        // The broadcast carries the old mobile info as its extra; idling the looper delivers it to
        // registered receivers.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", mobile));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject reply = TLogTestSupport.waitForReply(server, TLogCommandPareser.UPLOAD_LOG_RES, uploaded);
        assertTrue(reply.getBoolean("success"));
        // The late reply keeps serial number 8 from the original command, and the stored set is
        // removed from preferences rather than left empty.
        assertEquals(8, reply.getIntValue("serialNumber"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("tlog_upload_files"));
    }

    @Test
    public void withNoMatchingFileTheServerIsToldSo() throws Exception {
        // A fixed past day has no log file, so the reply fails and carries the client's
        // no-matching-file message.
        JSONObject reply = upload(",\"day\":\"2001-01-01\"");
        assertFalse(reply.getBoolean("success"));
        assertEquals("客户端没有发现匹配的日志文件可以上传！", reply.getString("errMsg"));
    }
}
