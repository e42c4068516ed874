/*
 * Sends remote logger commands either as debug tasks queued on a StandInServer shared by the class
 * or straight to TLogCommandPareser.parseCommond. It then checks the reply the server keeps and
 * the state each command leaves behind. The server runs for the whole class with its url in
 * standin.url. Each test starts the logger in setUp and deletes its logs in tearDown. Reply counts
 * taken before a command keep a test from matching an earlier test's reply.
 */
package com.taobao.tao.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.trace.TraceIDCreater;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** The remote commands, as the stand-in server's debug tasks deliver them, and their replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TLogCommandTest {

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
    public void setUp() {
        TLogTestSupport.startLogger();
    }

    @After
    public void tearDown() {
        TLogInitializer.delete();
    }

    /**
     * Builds a command 3 record; record(2, true, "INFO") gives
     * {"command":3,"serialNumber":2,"data":{"tlog_destroy":true,"tlog_switch":true,"tlog_level":"INFO","tlog_endtime":600}}.
     */
    private static String record(int serial, boolean destroy, String level) {
        return "{\"command\":3,\"serialNumber\":" + serial + ",\"data\":{\"tlog_destroy\":" + destroy
                + ",\"tlog_switch\":true,\"tlog_level\":\"" + level + "\",\"tlog_endtime\":600}}";
    }

    @Test
    public void theTaskWaitingOnTheServerIsRunAndItsReplyReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Replies already kept by earlier tests are counted so the wait below takes only the next
        // one.
        int before = TLogTestSupport.replies(server, TLogCommandPareser.START_RECORDING_RES).size();
        // Clearing the trace flag and setting the status to true lets queryTraceStatus ask the
        // server for its waiting task.
        TaskManager.getInstance().cleanTraceStatusFlag();
        TaskManager.getInstance().setTaskStatus(app, "true");
        TaskManager.getInstance().queryTraceStatus(app);
        JSONObject reply = TLogTestSupport.waitForReply(server, TLogCommandPareser.START_RECORDING_RES, before);
        assertTrue(reply.getBoolean("success"));
        assertEquals(1, reply.getIntValue("serialNumber"));
        assertTrue(reply.getIntValue("taskId") > 0);
        assertEquals(TLogTestSupport.APP_KEY, reply.getString("appkey"));
        // The waiting task set the INFO level: isFilter answers true for INFO and false for DEBUG.
        assertTrue(TLogController.getInstance().isFilter(LogLevel.I, "palm.Home"));
        assertFalse(TLogController.getInstance().isFilter(LogLevel.D, "palm.Home"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("INFO", prefs.getString("tlog_level", null));
        // The stored end time lies about one hour ahead: between 3,590,000 and 3,600,000 ms, the
        // 10 s margin covering the time passed since the command ran.
        long endTime = prefs.getLong("tlog_endtime", 0) - System.currentTimeMillis();
        assertTrue(endTime > 3590000 && endTime <= 3600000);
    }

    @Test
    public void theDestroyCommandDeletesTheLogsAndTheNextStartStaysOff() throws Exception {
        // Logging is switched on and a line flushed to a file first, so the destroy has a file to
        // delete.
        TLogTestSupport.command(server, record(1, false, "INFO"), TLogCommandPareser.START_RECORDING_RES);
        TLog.logi("palm.Home", "to be destroyed");
        TLogTestSupport.readLogs();
        // Passed straight to the parser; the destroy turns tlog_switch off in the preferences,
        // which the loop polls for up to 5 s.
        TLogCommandPareser.parseCommond(record(2, true, "INFO"), null, "mtop");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && prefs.getBoolean("tlog_switch", true); i++) {
            Thread.sleep(50);
        }
        assertEquals(0, new java.io.File(TLogInitializer.getPath()).list().length);
        // Init after the destroy keeps level L, so logging stays off on the next start.
        TLogController.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(LogLevel.L, TLogController.getInstance().getLogLevel(null));
    }

    @Test
    public void aCompoundCommandRunsItsCommandsInTheGivenOrder() throws Exception {
        int before = TLogTestSupport.replies(server, TLogCommandPareser.START_RECORDING_RES).size();
        // Command 65533 wraps two command 3 records; orderBy "2,1" runs the WARN record before the
        // INFO one, so INFO is the level left at the end.
        JSONObject done = TLogTestSupport.command(server, "{\"command\":65533,\"serialNumber\":3,\"data\":{\"orderBy\":\"2,1\","
                + "\"commands\":[" + record(1, false, "INFO") + "," + record(2, false, "WARN") + "]}}",
                TLogCommandPareser.PROCESS_STATE_RES_ID);
        assertEquals("命令解释执行成功", done.getJSONObject("data").getString("content"));
        // The count taken before plus one waits past the first new reply, since each inner command
        // replies.
        TLogTestSupport.waitForReply(server, TLogCommandPareser.START_RECORDING_RES, before + 1);
        assertEquals(LogLevel.I, TLogController.getInstance().getLogLevel(null));
    }

    @Test
    public void theTraceCommandSetsTheBaseOfTraceIds() throws Exception {
        // With prefix dev42 and timestamp 1700000000000, an id reads dev42, 13 digits starting 17,
        // 4 digits, C and 4 more digits.
        TLogTestSupport.command(server, "{\"command\":9,\"data\":{\"prefix\":\"dev42\",\"timestamp\":1700000000000}}",
                TLogCommandPareser.START_TRACE_ID_RES);
        String id = TraceIDCreater.getInstance().getTraceID();
        assertTrue(id, id.matches("dev4217\\d{11}\\d{4}C\\d{4}"));
        // Two calls in a row return different ids.
        assertFalse(id.equals(TraceIDCreater.getInstance().getTraceID()));
    }

    @Test
    public void aUserCommandReachesItsParserAndItsAnswerTheServer() throws Exception {
        // The parser answers through responseCommand with the data's what value and returns true.
        TLogInitializer.registerCommandParser("palm.cache", new CommandListener() {
            @Override
            public boolean parserCommand(String serviceName, int commandID, com.alibaba.fastjson.JSONObject data) {
                java.util.Map<String, Object> answer = new java.util.HashMap<String, Object>();
                answer.put("cleared", data.getString("what"));
                responseCommand(answer);
                return true;
            }
        });
        // Command 65526 is routed by serviceName to the parser registered above; the reply carries
        // commandID 77 and the parser's answer under content.
        JSONObject reply = TLogTestSupport.command(server, "{\"command\":65526,\"serialNumber\":5,\"data\":"
                + "{\"serviceName\":\"palm.cache\",\"commandID\":77,\"what\":\"images\"}}",
                TLogCommandPareser.USER_DEFINE_CMD_RES);
        assertEquals(77, reply.getJSONObject("data").getIntValue("commandID"));
        assertEquals("images", reply.getJSONObject("data").getJSONObject("content").getString("cleared"));
    }

    @Test
    public void hookingAMethodThatDoesNotExistAnswersNotFound() throws Exception {
        // Command 13 asks to hook noSuchMethod(int) on java.lang.String; the reply reports failure
        // with the not-found text and the method name.
        JSONObject reply = TLogTestSupport.command(server, "{\"command\":13,\"serialNumber\":6,\"data\":{\"duration\":5,"
                + "\"methods\":[{\"className\":\"java.lang.String\",\"methodName\":\"noSuchMethod\",\"isReturn\":false,"
                + "\"params\":[{\"className\":\"int\",\"isNeedValue\":true,\"paramType\":1}]}]}}",
                TLogCommandPareser.AOP_ONLINE_RES);
        assertFalse(reply.getBoolean("success"));
        assertEquals("该方法没有找到！", reply.getJSONObject("data").getString("content"));
        assertEquals("noSuchMethod", reply.getJSONObject("data").getString("methodName"));
    }

    @Test
    public void theRealTimeChannelSendsBatchesToTheLogServer() throws Exception {
        // Set before the channel opens so its batches post to this server under tlog/realtime.
        System.setProperty("tlog.realtime.url", server.url() + "/push2.do");
        TLogTestSupport.command(server, record(1, false, "DEBUG"), TLogCommandPareser.START_RECORDING_RES);
        TLogTestSupport.command(server, "{\"command\":11,\"data\":{\"model\":\"realtime\",\"strategy\":{\"interval\":60,"
                + "\"logNum\":2,\"logSize\":100,\"retryTimes\":2,\"duration\":60}}}",
                TLogCommandPareser.OPEN_REALTIME_CHANNEL_RES);
        // Three DEBUG lines under the DEBUG level set above; all three must appear in the first
        // batch the server keeps.
        for (int i = 1; i <= 3; i++) {
            TLog.logd("palm.Live", "live line " + i);
        }
        String lines = null;
        // Polls up to 100 times at 50 ms for the first kept batch.
        for (int i = 0; i < 100 && lines == null; i++) {
            Thread.sleep(50);
            if (!TLogTestSupport.kept(server, "tlog/realtime").isEmpty()) {
                lines = TLogTestSupport.kept(server, "tlog/realtime").getJSONObject(0).getString("lines");
            }
        }
        assertTrue(lines, lines.contains("live line 1") && lines.contains("live line 2") && lines.contains("live line 3"));
        // Switching the model to file closes the realtime channel; once it reports over, lines go
        // to the log file again.
        TLogCommandPareser.parseCommond("{\"command\":11,\"data\":{\"model\":\"file\"}}", null, "mtop");
        for (int i = 0; i < 100 && !com.taobao.tao.log.collect.RealTimeUploaderManager.getInstance().isRealTimeChannalOver(); i++) {
            Thread.sleep(50);
        }
        TLog.logd("palm.Live", "back to the file");
        assertTrue(TLogTestSupport.readLogs().contains("back to the file"));
    }
}
