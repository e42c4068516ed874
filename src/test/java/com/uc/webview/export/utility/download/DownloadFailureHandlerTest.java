/*
 * Runs a DownloadTask for a core archive against a StandInServer, then hands the finished task to
 * DownloadFailureHandler. The handler must record the failure on the given UpdateTask, pass that
 * task to its callback and leave no file behind.
 */
package com.uc.webview.export.utility.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.ValueCallback;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadFailureHandlerTest {

    @Test
    public void failedCoreDownloadIsReportedOnItsUpdate() throws Exception {
        StandInServer server = StandInServer.start(0);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "core.7z");
        DownloadTask download = new DownloadTask(server.url() + "/ucm/core.7z", file);
        try {
            // The download must end without throwing, since the test goes on; finally stops the
            // server even if run does throw.
            download.run();
        } finally {
            server.stop();
        }
        UpdateTask update = new UpdateTask();
        final Object[] told = new Object[1];
        // The callback keeps what the handler passes on, which must be the update task itself.
        new DownloadFailureHandler(update, new ValueCallback<Object>() {
            @Override
            public void onReceiveValue(Object value) {
                told[0] = value;
            }
        }).onReceiveValue(download);

        assertEquals(update, told[0]);
        // The failure sits in slot 1 of update.errors, and its message ends with the requested
        // URL.
        assertTrue(update.errors[1].getMessage().startsWith("DownloadTask failed with:"));
        assertTrue(update.errors[1].getMessage().endsWith("/ucm/core.7z"));
        assertFalse(file.exists());
    }
}
