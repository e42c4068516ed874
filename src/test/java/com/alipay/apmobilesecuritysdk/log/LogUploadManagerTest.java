/*
 * Tests LogUploadManager on the security SDK's day logs, which are named yyyyMMdd.log in a seclogs
 * folder. setUp writes two past logs and one for today and turns the log switch on. On wifi, only
 * the newest past log is sent, with its text in the "error" field, and both past logs are deleted.
 * On mobile data, nothing is sent and all three files stay.
 */
package com.alipay.apmobilesecuritysdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.apmobilesecuritysdk.apdid.SettingsStorage;
import com.alipay.security.mobile.module.http.UploadFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.StandInServer;

/** The security SDK's day logs uploaded to the log server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploadManagerTest {

    private StandInServer server;
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("standin.url", server.url());
        context = RuntimeEnvironment.getApplication();
        dir = new File(context.getFilesDir(), "seclogs");
        dir.mkdirs();
        write("20150901.log", "old");
        write("20150902.log", "newest");
        write(new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log", "today");
        // The log switch is set on, so only the network type differs between the tests.
        SettingsStorage.setLogSwitch(context, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void write(String name, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the shadow connectivity manager report a connected network of the given type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void onWifiTheNewestPastLogIsUploadedAndThePastLogsDeleted() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);

        new LogUploadManager(dir.getAbsolutePath(), UploadFactory.create(context)).uploadLog(context);

        // Polls up to 500 times every 10 ms, about 5 s, and stops early once a single file
        // remains.
        for (int i = 0; i < 500 && dir.list().length > 1; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, server.kept("apdid-log").size());
        JSONObject log = JSON.parseObject(server.kept("apdid-log").getString(0));
        assertEquals("id", log.getString("type"));
        // "newest" is the text of 20150902.log, the later of the two past logs. 20150901.log was
        // deleted without being sent.
        assertEquals("newest", log.getString("error"));
        assertEquals(1, dir.list().length);
        // The file left is today's log.
        assertTrue(dir.list()[0].endsWith(".log") && !dir.list()[0].startsWith("2015"));
    }

    @Test
    public void onMobileDataNothingIsUploaded() {
        network(ConnectivityManager.TYPE_MOBILE);

        new LogUploadManager(dir.getAbsolutePath(), UploadFactory.create(context)).uploadLog(context);

        // All three logs are still there, and the server holds no log.
        assertEquals(3, dir.list().length);
        assertFalse(server.kept("apdid-log").size() > 0);
    }
}
