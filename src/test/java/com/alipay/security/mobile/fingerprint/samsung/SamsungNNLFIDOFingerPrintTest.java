/*
 * Runs the fingerprint authenticator under Robolectric, where the fingerprint support it needs is
 * absent. init reports both through its return value and through the callback, so the callback
 * pushes each response onto a queue that the test polls with timeouts. After init, the device id
 * is checked for its format and for its copy in shared preferences. A register request is then
 * expected to fail through the same callback.
 */
package com.alipay.security.mobile.fingerprint.samsung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.alipay.security.mobile.auth.AuthenticatorCallback;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;
import com.alipay.security.mobile.auth.message.AuthenticatorResponse;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Samsung fingerprint authenticator on a device that is no Samsung. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SamsungNNLFIDOFingerPrintTest {

    /**
     * Capacity 4; add throws IllegalStateException if a fifth response arrives before the test has
     * polled any.
     */
    private final BlockingQueue<AuthenticatorResponse> responses = new ArrayBlockingQueue<AuthenticatorResponse>(4);
    private final AuthenticatorCallback callback = new AuthenticatorCallback() {
        @Override
        public void callback(AuthenticatorResponse response) {
            responses.add(response);
        }
    };

    @Test
    public void withoutFingerprintSupportInitReportsUnsupportedAndOperationsFail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SamsungNNLFIDOFingerPrint authenticator = new SamsungNNLFIDOFingerPrint();

        // init returns mResult as it stands when the callback wakes it: 111 or, if it wins the race, 101
        int result = authenticator.init(context, callback, "utdid");
        assertTrue(result == 111 || result == 101);
        // poll returns null if no callback arrives within one second, and getResult on that null
        // then fails the test with a NullPointerException.
        assertEquals(101, responses.poll(1, TimeUnit.SECONDS).getResult());
        String deviceId = authenticator.getDeviceId();
        // Forty lowercase hex digits, which is 20 bytes written as hex.
        assertTrue(deviceId.matches("[0-9a-f]{40}"));
        // The same id is kept under key deviceid in the securitypreference00 file; mode 0 is
        // Context.MODE_PRIVATE.
        assertEquals(deviceId, context.getSharedPreferences("securitypreference00", 0).getString("deviceid", null));

        // process reports its outcome only through the callback, so the result is taken from the
        // queue, with up to five seconds allowed.
        authenticator.process(new AuthenticatorMessage(AuthenticatorMessage.TYPE_REGISTER, "<ostp/>"), callback);
        AuthenticatorResponse register = responses.poll(5, TimeUnit.SECONDS);
        assertEquals(AuthenticatorMessage.TYPE_REGISTER, register.getType());
        assertEquals(101, register.getResult());
        assertFalse(register.isSuccess());
        assertEquals("FAILURE", register.getData());
    }
}
