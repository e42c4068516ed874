package com.alibaba.mtl.appmonitor.event;

import android.os.SystemClock;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.log.UTDC;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns monitor events into log events: an alarm at once, a stat measure when it ends, with the time
 * since it began and the transaction's dimensions ("name=value" args).
 */
public class EventRepo {
    private static final EventRepo instance = new EventRepo();

    /** transaction id + "/" + measure to {eventId, module, monitorPoint, begin time} */
    private final Map<String, Object[]> openMeasures = new HashMap<String, Object[]>();
    private final Map<String, DimensionValueSet> dimensions = new HashMap<String, DimensionValueSet>();

    public static EventRepo getInstance() {
        return instance;
    }

    /**
     * Page = module, ARG1 = monitor point, ARG2 = "1" for success or "0", ARG3 = error code.
     */
    public void alarmEvent(String module, String monitorPoint, String arg, boolean success, String errorCode, String errorMsg) {
        UTDC.commit(EventType.ALARM.getEventId(), module, monitorPoint, success ? "1" : "0", errorCode,
                "arg=" + (arg == null ? "" : arg), "errorMsg=" + (errorMsg == null ? "" : errorMsg));
    }

    public synchronized void beginStatEvent(String transactionId, Integer eventId, String module, String monitorPoint, String measure) {
        openMeasures.put(transactionId + "/" + measure, new Object[]{eventId, module, monitorPoint, SystemClock.elapsedRealtime()});
    }

    public synchronized void updateStatEventDimensions(String transactionId, Integer eventId, String module, String monitorPoint, DimensionValueSet values) {
        dimensions.put(transactionId, values);
    }

    /**
     * A measure that never began is ignored; abort drops it without a log event. Page = module, ARG1 =
     * monitor point, ARG2 = measure, ARG3 = ms since begin.
     */
    public synchronized void endStatEvent(String transactionId, String measure, boolean abort) {
        Object[] open = openMeasures.remove(transactionId + "/" + measure);
        DimensionValueSet values = dimensions.get(transactionId);
        boolean moreOpen = false;
        for (String key : openMeasures.keySet()) {
            moreOpen |= key.startsWith(transactionId + "/");
        }
        if (!moreOpen) {
            dimensions.remove(transactionId);
        }
        if (open == null || abort) {
            return;
        }
        java.util.List<String> args = new java.util.ArrayList<String>();
        if (values != null) {
            for (Map.Entry<String, String> value : values.getMap().entrySet()) {
                args.add(value.getKey() + "=" + value.getValue());
            }
        }
        int eventId = open[0] == null ? EventType.STAT.getEventId() : (Integer) open[0];
        UTDC.commit(eventId, (String) open[1], (String) open[2], measure,
                String.valueOf(SystemClock.elapsedRealtime() - (Long) open[3]), args.toArray(new String[0]));
    }
}
