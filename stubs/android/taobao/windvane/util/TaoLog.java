/*
 * Stand-in for WindVane's log helper: writes to android.util.Log while the switch that
 * WindVaneSDK.openLog sets is on. Null messages are logged as "null".
 */
package android.taobao.windvane.util;

import android.util.Log;

public class TaoLog {

    private static boolean logOn = false;

    public static void setLogSwitcher(boolean on) {
        logOn = on;
    }

    public static boolean getLogStatus() {
        return logOn;
    }

    public static void d(String tag, String msg) {
        if (logOn) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (logOn) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    /** Errors are always written, switch or not. */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
