package com.alibaba.mtl.log.utils;

import android.util.Log;

/**
 * Debug logging of the monitor; the parts are joined by spaces.
 */
public class Logger {

    public static void d(String tag, Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(text.length() > 0 ? " " : "").append(part);
        }
        Log.d(tag == null ? "AppMonitor" : tag, text.toString());
    }
}
