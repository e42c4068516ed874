/*
 * Checks MessageTime's intervals in milliseconds: the error-reconnect delay is the same for the
 * same device token and lies in [2000, 20000); a requested random interval of 1500 comes back as
 * 2000; the heartbeat is 300000 with false and 20000 with true.
 */
package org.android.agoo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessageTimeTest {

    @Test
    public void retryTimesAreJitteredPerDeviceAndNeverBelowTwoSeconds() {
        MessageTime time = new MessageTime(false, "device-token-1");
        long retry = time.getErrorConnectInterval();
        assertEquals(retry, new MessageTime(false, "device-token-1").getErrorConnectInterval());
        assertTrue(retry >= 2000 && retry < 20000);
        assertEquals(2000, time.getRandomConnectInterval(1500));
        assertEquals(300000, time.getHeartInterval());
        assertEquals(20000, new MessageTime(true, null).getHeartInterval());
    }
}
