/*
 * Feeds a Dispatcher whose listener records into a thread-safe list. Added objects reach the
 * listener in order, and setDispatchNow(false) holds new ones back. A null add never shows up,
 * shutdown delivers what was held, and an add after shutdown is not delivered.
 */
package org.garnevio.android.library.dispatch;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** The dispatcher hands objects over in order on its thread; a paused one still drains on shutdown. */
public class DispatcherTest {

    @Test
    public void objectsArriveInOrderAndAPausedQueueDrainsOnShutdown() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<String>();
        Dispatcher<String> dispatcher = new Dispatcher<String>(new DispatchListener<String>() {
            public void onDispatch(String object) {
                got.add(object);
            }
        }, true);
        dispatcher.add("a");
        dispatcher.add("b");
        // Waits up to 5 seconds for the first two deliveries, which arrive on the dispatcher's own
        // thread.
        for (long end = System.currentTimeMillis() + 5000; got.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        dispatcher.setDispatchNow(false);
        dispatcher.add("c");
        dispatcher.add(null);
        // The pause gives a wrongly delivered "c" time to show up before the list is checked.
        Thread.sleep(100);
        assertEquals("[a, b]", got.toString());
        dispatcher.shutdown();
        dispatcher.add("d");
        // This check runs right after shutdown with no wait, so shutdown has delivered "c" by the
        // time it returns.
        assertEquals("[a, b, c]", got.toString());
    }
}
