package com.alibaba.mtl.appmonitor.event;

/**
 * The monitor's event kinds; the name is the config key. Each has its log event id, a default sampling
 * rate out of 10000 and an open switch.
 */
public enum EventType {
    ALARM(65501), COUNTER(65502), STAT(65503);

    private final int eventId;
    private final boolean open = true;

    EventType(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    public boolean isOpen() {
        return open;
    }

    public int getDefaultSampling() {
        return 10000;
    }

    public static EventType[] getAllEventTypes() {
        return values();
    }
}
