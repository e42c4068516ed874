/*
 * Takes ConfigCenter's singleton through, in name order, reads before init, init loading from
 * StandInServer, a pushed index, an index whose md5 does not match, and clearing the cache. Each
 * step builds on what earlier steps left, such as the registered listener and the versions
 * published on the server. The server is shared by the whole class, and its url goes into
 * standin.url before any step runs. http publishes content and fetches the index straight from the
 * server, and waitForConfig polls because loads finish in the background.
 */
package com.taobao.orange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.aidl.ParcelableConfigListenerV1;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.xcommand.XcmdEventMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** The config center served by the stand-in server; the steps share the one ConfigCenter, so they run in order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConfigCenterTest {

    /**
     * The one namespace used throughout; step b expects the server's index to list it first.
     */
    private static final String NS = "palm_common";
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

    private static String http(String method, String path, String body) throws Exception {
        // A plain HttpURLConnection, so the test can publish and fetch without going through
        // ConfigCenter.
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + path).openConnection();
        conn.setRequestMethod(method);
        if (body != null) {
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        // The \A delimiter matches only at the start of input, so next returns the whole body as
        // one token; an empty body would throw NoSuchElementException.
        return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    private static String waitForConfig(String key, String expected) throws InterruptedException {
        String value = null;
        // Up to 100 polls 100 ms apart, about ten seconds. The last value read is returned even if
        // it never matched, so the caller's assertEquals shows what was actually found, or "none"
        // if the key was absent.
        for (int i = 0; i < 100 && !expected.equals(value); i++) {
            Thread.sleep(100);
            value = ConfigCenter.getInstance().getConfig(NS, key, "none");
        }
        return value;
    }

    @Test
    public void a_beforeInitReadsGiveTheDefault() {
        // Before init, getConfig falls back to the caller's default and getConfigs returns null.
        assertEquals("dflt", ConfigCenter.getInstance().getConfig(NS, "feedback_max_length", "dflt"));
        assertNull(ConfigCenter.getInstance().getConfigs(NS));
    }

    @Test
    public void b_initLoadsTheIndexAndTheHighLevelNamespaceFromTheServer() throws Exception {
        ConfigCenter.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals("200", waitForConfig("feedback_max_length", "200"));
        assertEquals("true", ConfigCenter.getInstance().getConfigs(NS).get("shop_tab_enabled"));
        // The dump is parsed again with fastjson to reach the nested index and config objects.
        JSONObject dump = JSONObject.parseObject(ConfigCenter.getInstance().getIndexAndConfigs().toString());
        assertEquals(NS, dump.getJSONObject("index").getJSONArray("namespaces").getJSONObject(0).getString("name"));
        assertEquals("1", dump.getJSONObject("config").getJSONObject(NS).getString("version"));
    }

    @Test
    public void c_aPushedIndexBringsTheNewVersionAndTellsTheListener() throws Exception {
        final BlockingQueue<String> updates = new ArrayBlockingQueue<String>(4);
        // Each notice is formatted as namespace:fromCache:value, with the value read at the time
        // of the call, so the listener reports which version was loaded.
        ConfigCenter.getInstance().registerListener(new String[] {NS}, new ParcelableConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean fromCache) {
                updates.add(namespace + ":" + fromCache + ":"
                        + ConfigCenter.getInstance().getConfig(NS, "feedback_max_length", null));
            }
        });
        // The new content holds only feedback_max_length=500, so shop_tab_enabled disappears from
        // the namespace, as the last assertion checks.
        http("POST", "/orange/publish", "{\"name\":\"palm_common\",\"loadLevel\":\"HIGH\",\"content\":{\"feedback_max_length\":\"500\"}}");
        String index = http("GET", "/orange/cdn/index", null);
        // The event carries the CDN index url and the md5 of the body just fetched, so the index
        // matches its checksum.
        XcmdEventMgr.getInstance().onEvent("{\"cdn\":\"" + server.url() + "/orange/cdn/index\",\"md5\":\""
                + com.taobao.orange.util.MD5Util.md5(index) + "\"}");
        // a late notice of the first load (the 200 of step b) may come before the new version's
        String update;
        // Notices ending in :200 are skipped; a null from a ten-second timeout ends the loop and
        // fails the assertion below.
        do {
            update = updates.poll(10, TimeUnit.SECONDS);
        } while (update != null && update.endsWith(":200"));
        assertEquals("palm_common:false:500", update);
        assertNull(ConfigCenter.getInstance().getConfig(NS, "shop_tab_enabled", null));
    }

    @Test
    public void d_aWrongMd5OnTheCdnFallsBackToTheGateway() throws Exception {
        // Published without a loadLevel and with value 800.
        http("POST", "/orange/publish", "{\"name\":\"palm_common\",\"content\":{\"feedback_max_length\":\"800\"}}");
        // This md5 does not match the CDN index. getIndex is read straight afterwards with no
        // wait, while the new value is still polled for, because it arrives in the background.
        ConfigCenter.getInstance().updateIndex(server.url() + "/orange/cdn/index", "0123456789abcdef0123456789abcdef");
        assertEquals("4", ConfigCenter.getInstance().getIndex().getString("appIndexVersion"));
        assertEquals("800", waitForConfig("feedback_max_length", "800"));
    }

    @Test
    public void e_clearCacheEmptiesIndexAndConfigs() {
        // After clearCache no configs are left, and getConfig falls back to the caller's default.
        ConfigCenter.getInstance().clearCache();
        assertTrue(ConfigCenter.getInstance().getAllConfigs().length() == 0);
        assertEquals("none", ConfigCenter.getInstance().getConfig(NS, "feedback_max_length", "none"));
    }
}
