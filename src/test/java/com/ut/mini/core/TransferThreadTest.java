/*
 * Tests UTMCLogTransferMain's transfer path using a RecordManager store under
 * .UTSystemConfig/test, with the StandInServer keeping posts under ut-sur. Setup sets the context
 * and app key, points standin.url at the server and attaches the store. Teardown stops the
 * transfer, resets the filter to {} and stops the server. Each test commits logs, runs a FlushTask
 * or TransferThread directly on the test thread, then reads the store back with fetchBatch.
 */
package com.ut.mini.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.statistic.core.HardConfig;
import com.taobao.statistic.module.record.RecordManager;
import com.ut.mini.UTMCStatConfig;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** The UT log transfer: stored logs routed into streams, encrypted and posted to the stand-in log server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferThreadTest {

    private StandInServer server;
    private RecordManager store;
    private UTMCLogTransferMain main;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        System.setProperty("standin.url", server.url());
        Application app = RuntimeEnvironment.getApplication();
        UTMCStatConfig.getInstance().setContext(app);
        UTMCStatConfig.getInstance().setKey("ak-ut", "secret");
        store = new RecordManager(new HardConfig(app, "ut", ".UTSystemConfig/test"), null);
        main = UTMCLogTransferMain.getInstance();
        main.transferLog(store);
    }

    @After
    public void tearDown() {
        main.stop();
        main.getFilter().update("{}");
        server.stop();
    }

    private String[] logs() {
        // A batch of 100 covers every log these tests commit.
        return store.fetchBatch(100).getLogs();
    }

    @Test
    public void aFlushPostsEachStreamAndRemovesWhatTheServerTook() throws Exception {
        // Four commits with event ids 1001, 2101, 19999 and 1 give four kept posts across the
        // stm_p, stm_c and stm_x streams.
        main.commit("Page_A", 1001, null, null, null);
        main.commit("Page_A", 2101, "Button-ok", null, null);
        main.commit("Page_A", 19999, "7001", "x", null, "k=v");
        main.commit("Page_A", 1, null, null, null);
        new FlushTask(main.uploader).run();
        // Waits up to ten seconds for the store to empty, because logs leave it only after the
        // server has taken them.
        for (long end = System.currentTimeMillis() + 10000; logs().length > 0; Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        String kept = server.kept("ut-sur").toString();
        assertTrue(kept, kept.contains("\"stm\":\"stm_p\"") && kept.contains("||Page_A||1001||"));
        assertTrue(kept, kept.contains("\"stm\":\"stm_c\"") && kept.contains("||Page_A||2101||Button-ok||"));
        assertTrue(kept, kept.contains("\"stm\":\"stm_x\""));
        assertTrue(kept, kept.contains("||Page_A||7001||-||x||||k=v"));
        assertEquals(4, server.kept("ut-sur").size());
    }

    @Test
    public void droppedLogsLeaveTheStoreWithoutAPostAndDelayedOnesStay() {
        // The filter maps event ids to actions: drop removes 3001 from the store without a post,
        // and delay keeps 3002 stored.
        main.getFilter().update("{\"3001\":\"drop\",\"3002\":\"delay\"}");
        main.commit("Page_A", 3001, null, null, null);
        main.commit("Page_A", 3002, null, null, null);
        new TransferThread(main.uploader).run();
        String[] left = logs();
        assertEquals(Arrays.toString(left), 1, left.length);
        assertTrue(left[0].contains("||3002||"));
        assertEquals(0, server.kept("ut-sur").size());
    }

    @Test
    public void aFailedPostKeepsTheLogsAndFreesTheTransfer() {
        // Nothing is expected to listen on port 1 locally, so the post fails.
        System.setProperty("standin.url", "http://127.0.0.1:1");
        main.commit("Page_A", 1001, null, null, null);
        new TransferThread(main.uploader).run();
        assertEquals(1, logs().length);
        // After the failure the log stays stored and the transferring flag is back to false.
        assertFalse(main.uploader.transferring);
    }
}
