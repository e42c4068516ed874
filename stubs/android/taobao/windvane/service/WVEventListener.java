/*
 * Stand-in for WindVane's page event listener (events dispatched by WVEventService).
 */
package android.taobao.windvane.service;

public interface WVEventListener {

    /** Null or a result that is not handled lets the next listener have the event. */
    WVEventResult onEvent(int id, WVEventContext context, Object... args);
}
