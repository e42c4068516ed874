/*
 * Static forwarders to android.util.Log at five levels; each message goes through String.valueOf,
 * so a null message is logged as the text "null" rather than reaching Log as null.
 */
package com.ali.user.mobile.core.log;

import android.util.Log;

/**
 * 登录SDK的日志输出，统一加上 AliUser 前缀
 */
public class AliUserLog {
    private static final String PREFIX = "AliUser.";

    public static void v(String tag, String msg) {
        Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        // The throwable alone carries the information here, logged with no message text.
        Log.e(PREFIX + tag, "", t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(msg), t);
    }
}
