/*
 * Stand-in for the mtop client's log: android.util.Log behind a level that Mtop.logSwitch sets.
 */
package mtopsdk.common.util;

import android.util.Log;

/**
 * Logs only at or above the set level: under the default InfoEnable, d is dropped while i, w and e
 * pass; NoneEnable drops all.
 */
public class TBSdkLog {

    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    private static volatile LogEnable logEnable = LogEnable.InfoEnable;

    public static void setLogEnable(LogEnable enable) {
        logEnable = enable;
    }

    public static boolean isLogEnable(LogEnable enable) {
        return enable.ordinal() >= logEnable.ordinal();
    }

    public static void d(String tag, String msg) {
        if (isLogEnable(LogEnable.DebugEnable)) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLogEnable(LogEnable.InfoEnable)) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String seqNo, String msg) {
        i(tag, "[" + seqNo + "] " + msg);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        if (isLogEnable(LogEnable.WarnEnable)) {
            Log.w(tag, msg, t);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (isLogEnable(LogEnable.ErrorEnable)) {
            Log.e(tag, msg, t);
        }
    }
}
