/*
 * Sends four network reports with RemoteConfig's tlogUploadThreshold raised to 100 and checks,
 * through the server's kept EXCEPTION uploads, that only three are uploaded and that the third
 * carries its own message. The finally block sets the threshold back to 5 and stops the server,
 * because RemoteConfig.getInstance is shared with other tests.
 */
package mtopsdk.mtop.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.net.URL;
import java.util.Scanner;

import mtopsdk.common.util.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLogReportTest {

    /**
     * Reads the kept uploads over HTTP as one string and parses it as a JSON array.
     */
    private static JSONArray uploads(StandInServer server) throws Exception {
        return JSON.parseArray(new Scanner(new URL(server.url() + "/kept/upload/EXCEPTION").openStream(), "UTF-8")
                .useDelimiter("\\A").next());
    }

    @Test
    public void sampledReportsUploadTheLogAtMostThreeTimes() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("standin.url", server.url());
        RemoteConfig.getInstance().tlogUploadThreshold = 100;
        try {
            for (int i = 1; i <= 4; i++) {
                NetworkLogReport.reportNetworkInfo("timeout", "read timed out " + i);
                // Uploads arrive asynchronously, so after report i the test waits up to 5 seconds
                // (50 x 100 ms) for the count to reach min(i, 3); after the fourth report the
                // count stays at 3, so the wait ends at once.
                for (int wait = 0; wait < 50 && uploads(server).size() < Math.min(i, 3); wait++) {
                    Thread.sleep(100);
                }
            }
            // A last pause gives a late fourth upload time to appear before counting.
            Thread.sleep(300);
            JSONArray uploads = uploads(server);
            assertEquals(3, uploads.size());
            // Each upload's content is JSON itself; its exceptionMsg shows which report it came
            // from.
            assertEquals("read timed out 3",
                    JSON.parseObject(uploads.getJSONObject(2).getString("content")).getString("exceptionMsg"));
        } finally {
            RemoteConfig.getInstance().tlogUploadThreshold = 5;
            server.stop();
        }
    }
}
