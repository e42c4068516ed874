package com.alibaba.mtl.appmonitor;

import android.content.Context;
import android.os.Looper;

import com.alibaba.mtl.appmonitor.event.EventRepo;
import com.alibaba.mtl.appmonitor.event.EventType;
import com.alibaba.mtl.appmonitor.exception.ErrorReporter;
import com.alibaba.mtl.appmonitor.sampling.SamplingManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用监控: alarms (success or failure of a module's monitor point) and stat transactions. Nothing is
 * recorded before init. An alarm is recorded when ALARM is open and the sampling rules take it (always
 * in debug mode); its dimensions "arg" and "errorCode" can be used by the rules.
 */
public class AppMonitor {
    public static boolean isInit = false;
    public static boolean IS_DEBUG = false;

    /**
     * Draws the sampling number; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (!isInit) {
            SamplingManager.getInstance().init(context, new SafeMessageHandler(Looper.getMainLooper()));
            isInit = true;
        }
    }

    public static class Alarm {

        public static void commitSuccess(String module, String monitorPoint) {
            commit(module, monitorPoint, null, true, null, null);
        }

        public static void commitSuccess(String module, String monitorPoint, String arg) {
            commit(module, monitorPoint, arg, true, null, null);
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            commit(module, monitorPoint, null, false, errorCode, errorMsg);
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            commit(module, monitorPoint, arg, false, errorCode, errorMsg);
        }

        private static void commit(String module, String monitorPoint, String arg, boolean success, String errorCode, String errorMsg) {
            try {
                if (!isInit || !EventType.ALARM.isOpen()) {
                    return;
                }
                Map<String, String> dimensions = new HashMap<String, String>();
                dimensions.put("arg", arg);
                dimensions.put("errorCode", errorCode);
                if (IS_DEBUG || SamplingManager.isSampled(module, monitorPoint, success, dimensions)) {
                    EventRepo.getInstance().alarmEvent(module, monitorPoint, arg, success, errorCode, errorMsg);
                }
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }
        }
    }
}
