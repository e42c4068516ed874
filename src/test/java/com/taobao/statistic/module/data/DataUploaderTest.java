/*
 * Checks the in-process DataUploader against a local StandInServer, with TBS set up in setUp and
 * records queued directly through the runtime's record manager. Each uploader is created from the
 * runtime, asked to upload and then destroyed; the second test shows that destroy is the step that
 * lets another uploader go ahead.
 */
package com.taobao.statistic.module.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.SdkRuntime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** The in-process uploader's rules: the per-resource lock and packages without data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataUploaderTest {

    private StandInServer server;
    private SdkRuntime runtime;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        System.setProperty("standin.url", server.url());
        TBS.setEnvironment(RuntimeEnvironment.getApplication());
        TBS.setKey("ak-upload", "secret");
        TBS.init();
        runtime = TBS.EasyTrace.getUserTrackRuntime();
    }

    @After
    public void tearDown() {
        TBS.uninit();
        server.stop();
    }

    /**
     * The timeout fails the test if uploading an empty record never returns; afterwards no record
     * handler key is left and the server kept nothing.
     */
    @Test(timeout = 20000)
    public void aRecordWithoutDataIsReleasedInsteadOfPostedForever() {
        runtime.getRecordManager().add("");
        DataUploader uploader = DataUploader.create(runtime);
        uploader.upload();
        uploader.destroy();
        assertEquals(0, runtime.getRecordManager().listHandlerKeys(java.util.Collections.<String>emptyList()).size());
        assertEquals(0, server.kept("ut-upload").size());
    }

    @Test
    public void aSecondUploaderWaitsUntilTheFirstReleasesTheResourceLock() {
        runtime.getRecordManager().add("first");
        DataUploader first = DataUploader.create(runtime);
        // first.upload posts first and holds the resource lock until destroy, so second.upload
        // posts nothing until first.destroy; its next upload then posts second.
        first.upload();
        runtime.getRecordManager().add("second");
        DataUploader second = DataUploader.create(runtime);
        second.upload();
        // Quotes are stripped from the printed list so the kept bodies compare as [first] and
        // later [first,second].
        assertEquals("[first]", server.kept("ut-upload").toString().replace("\"", ""));
        first.destroy();
        second.upload();
        second.destroy();
        assertEquals("[first,second]", server.kept("ut-upload").toString().replace("\"", ""));
    }
}
