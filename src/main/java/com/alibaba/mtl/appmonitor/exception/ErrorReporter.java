package com.alibaba.mtl.appmonitor.exception;

import android.util.Log;

/**
 * Logs an error the monitor caught, so it never reaches the app.
 */
public class ErrorReporter {

    public static void report(Throwable e) {
        Log.e("AppMonitor", "error caught", e);
    }
}
