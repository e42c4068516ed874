/*
 * Wraps Android Log, prefixing each tag with "Orange." and dropping messages below mLevel in enum
 * order V<D<I<W<E. At the default level I, both the i and e calls print.
 */
package com.taobao.orange.util;

import android.util.Log;

/**
 * 配置中心日志：消息后跟 key=value 对
 */
public class OLog {
    private static final String PRE_TAG = "Orange.";

    public enum Level {
        V, D, I, W, E
    }

    private static volatile Level mLevel = Level.I;

    public static boolean isPrintLog(Level level) {
        return level.ordinal() >= mLevel.ordinal();
    }

    public static void i(String tag, String msg, Object... kv) {
        if (isPrintLog(Level.I)) {
            Log.i(PRE_TAG + tag, format(msg, kv));
        }
    }

    public static void e(String tag, String msg, Object... kv) {
        if (isPrintLog(Level.E)) {
            Log.e(PRE_TAG + tag, format(msg, kv));
        }
    }

    public static void e(String tag, String msg, Throwable tr, Object... kv) {
        if (isPrintLog(Level.E)) {
            Log.e(PRE_TAG + tag, format(msg, kv), tr);
        }
    }

    private static String format(String msg, Object... kv) {
        StringBuilder sb = new StringBuilder(msg == null ? "" : msg);
        for (int i = 0; kv != null && i < kv.length; i += 2) {
            // Arguments are taken two at a time; an odd trailing key gets an empty value, e.g.
            // ("load", "a", 1, "b") gives "load a=1 b=".
            sb.append(' ').append(kv[i]).append('=').append(i + 1 < kv.length ? kv[i + 1] : "");
        }
        return sb.toString();
    }
}
