/*
 * Stand-in for WindVane's event service: page events (1001 page started, 3003 back pressed) fired
 * by the web view client and the hybrid activity reach every registered listener in turn.
 */
package android.taobao.windvane.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVEventService {

    public static final int PAGE_STARTED = 1001;
    public static final int PAGE_BACK = 3003;

    private static final WVEventService instance = new WVEventService();
    private final List<WVEventListener> listeners = new CopyOnWriteArrayList<WVEventListener>();

    public static WVEventService getInstance() {
        return instance;
    }

    public void addEventListener(WVEventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(WVEventListener listener) {
        listeners.remove(listener);
    }

    /** Returns the first handled result, or null when no listener handled the event. */
    public WVEventResult onEvent(int id, WVEventContext context, Object... args) {
        for (WVEventListener listener : listeners) {
            WVEventResult result = listener.onEvent(id, context, args);
            if (result != null && result.isSuccess) {
                return result;
            }
        }
        return null;
    }
}
