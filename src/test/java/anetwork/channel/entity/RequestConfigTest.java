/*
 * Checks three parts of the network channel under Robolectric: how RequestConfig turns a Request
 * into its URL, method, timeouts and retry budget, how DegradableNetwork answers against a local
 * StandInServer, and how RepeatProcessor orders tasks that share a code. The request helper builds
 * a fixed-URL Request for the first test. The server field is shared with tearDown, so a server
 * left running by a failed assertion is still stopped.
 */
package anetwork.channel.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import anetwork.channel.Header;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.degrade.DegradableNetwork;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestConfigTest {

    /**
     * Set only by the network test and null in the others, which is why tearDown checks it.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            // Runs after every test, also when an assertion failed midway; the network test stops
            // the server itself as well, so stop may be called twice.
            server.stop();
        }
    }

    /**
     * Each getParams call returns a new list over the varargs, so changing the returned list does
     * not change later calls; the charset is left null and redirects are followed.
     */
    private static Request request(final String method, final int retryTime, final Param... params) throws Exception {
        final URL url = new URL("http://gw.cdn-a.example/config/index.json");
        return new Request() {
            public URL getURL() { return url; }
            public String getMethod() { return method; }
            public List<Header> getHeaders() { return new ArrayList<Header>(); }
            public List<Param> getParams() { return new ArrayList<Param>(Arrays.asList(params)); }
            public String getCharset() { return null; }
            public boolean getFollowRedirects() { return true; }
            public int getRetryTime() { return retryTime; }
        };
    }

    @Test
    public void encodesParamsAndClampsMethodTimeoutsAndRetries() throws Exception {
        // Asks for 5 retries; the loop below shows RequestConfig allows only three.
        RequestConfig config = new RequestConfig(new ParcelableRequest(request("post", 5, new StringParam("ns", "首页 1"))), null);

        // The param is appended as a query string, each non-ASCII character as its UTF-8 bytes in
        // %XX form and the space as '+'.
        assertEquals("http://gw.cdn-a.example/config/index.json?ns=%E9%A6%96%E9%A1%B5+1", config.getOrigUrl().toString());
        assertEquals("POST", config.getMethod());
        assertEquals(10000, config.getConnectTimeout());
        assertEquals(12000, config.getReadTimeout());
        // Three rounds of check-then-increase: retries 0, 1 and 2 are allowed, and the fourth
        // check, after three increases, is not.
        for (int i = 0; i < 3; i++) {
            assertTrue(config.isAllowRetry());
            config.increaseRetryTime();
        }
        assertFalse(config.isAllowRetry());
    }

    @Test
    public void degradableNetworkFetchesFromTheStandInServer() {
        // Port 0 lets the server take any free port, which server.url() then carries.
        server = StandInServer.start(0);
        DegradableNetwork network = new DegradableNetwork(RuntimeEnvironment.getApplication());

        Response found = network.syncSend(new RequestImpl(server.url() + "/kept/cdn"), null);
        assertEquals(200, found.getStatusCode());
        assertEquals("[]", new String(found.getBytedata(), StandardCharsets.UTF_8));
        assertEquals(404, network.syncSend(new RequestImpl(server.url() + "/nothing"), null).getStatusCode());
        // With the server stopped the connection fails, and syncSend reports this as status -1
        // rather than throwing.
        server.stop();
        assertEquals(-1, network.syncSend(new RequestImpl(server.url() + "/kept/cdn"), null).getStatusCode());
    }

    @Test
    public void tasksOfOneCodeRunInOrder() throws Exception {
        final StringBuilder order = new StringBuilder();
        final CountDownLatch done = new CountDownLatch(3);
        for (final String step : new String[] {"a", "b", "c"}) {
            // All three tasks use the same code 7; the latch lets the test wait for them on
            // another thread, up to five seconds.
            RepeatProcessor.submitTask(7, new Runnable() {
                public void run() {
                    order.append(step);
                    done.countDown();
                }
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Only runs in submission order give "abc"; tasks that ran reordered would leave a
        // different string.
        assertEquals("abc", order.toString());
    }
}
