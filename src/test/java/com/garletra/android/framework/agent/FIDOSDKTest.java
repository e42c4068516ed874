/*
 * Runs FIDOSDKWebKit, the bridge that a web page's script calls, on a device without the FIDO
 * service. setUp builds the bridge with a RequestParams whose connected handler records message
 * codes, and with an evaluator that records each script the bridge asks to run. It then pumps the
 * main looper until the connection result arrives. Tests assert on the recorded result code and on
 * the evaluated javascript.
 */
package com.garletra.android.framework.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garletra.android.framework.agent.api.ResultType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A page's FIDO call through the WebKit bridge, on a device without the FIDO service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FIDOSDKTest {

    /**
     * The what codes of messages sent to the connected handler; the first one is compared with a
     * ResultType ordinal.
     */
    private final List<Integer> connected = new ArrayList<Integer>();
    private final List<String> evaluated = new ArrayList<String>();
    private FIDOSDKWebKit bridge;

    @Before
    public void setUp() throws Exception {
        RequestParams request = new RequestParams();
        request.setOrigin("https://shop.example/pay/index.html?order=1");
        request.setConnectedHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                connected.add(msg.what);
            }
        });
        bridge = new FIDOSDKWebKit(RuntimeEnvironment.getApplication(), request);
        bridge.setJSEvaulator(new IJSEvaluator() {
            @Override
            public void evaluate(String js) {
                evaluated.add(js);
            }
        });
        // The connection result is delivered through a Handler on the main looper, so the looper
        // is idled until it arrives before anything is asserted.
        idleUntil(connected);
        // Building the bridge trims the origin to its directory, dropping the file name and the
        // query.
        assertEquals("https://shop.example/pay/", request.getOrigin());
    }

    private void idleUntil(List<?> list) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, stopping once the list has an entry; a
        // timeout is not asserted here and shows up in the caller's own checks.
        for (int i = 0; i < 500 && list.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void withoutTheServiceThePageIsToldItIsNotInstalled() throws Exception {
        assertEquals(Integer.valueOf(ResultType.NOT_INSTALLED.ordinal()), connected.get(0));

        // The payload carries an Origin of its own, different from the page's origin set in setUp.
        bridge.process("reg", "{\"Op\":\"MFAC\",\"Origin\":\"https://evil.example/\"}", "app.onResult");
        idleUntil(evaluated);

        // The callback name is called through a javascript: url, with the JSON reply passed as a
        // single-quoted string whose double quotes are backslash-escaped.
        assertEquals("javascript:app.onResult('{\\\"Result\\\":\\\"NOT_INSTALLED\\\"}')", evaluated.get(0));
    }

    @Test
    public void aCallbackThatIsNoNameIsNotCalled() throws Exception {
        // f();g is not a plain name, so no script may be evaluated. Since there is no event to
        // wait for, the test sleeps 300 ms and idles the looper once.
        bridge.process("reg", "{\"Op\":\"MFAC\"}", "f();g");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(evaluated.isEmpty());
    }
}
