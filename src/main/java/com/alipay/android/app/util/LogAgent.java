/*
 * A static switch and timer: reportException logs only while the switch is on, and onFormStart
 * stamps the moment that getFormTimeDistance measures from.
 */
package com.alipay.android.app.util;

/**
 * SDK 日志开关与窗口耗时：onFormStart 记下窗口开始展示的时刻，结果里的 openTime 取自它。
 */
public class LogAgent {

    private static boolean sSupportSDKLog = true;
    private static long sFormStart = 0;

    public static void setSupportSDKLog(boolean support) {
        sSupportSDKLog = support;
    }

    public static void reportException(Throwable e, boolean fatal) {
        if (sSupportSDKLog) {
            // Fatal errors are logged at ERROR level and others at WARNING; a null throwable is
            // logged as "null".
            LogUtils.record(fatal ? LogUtils.ERROR : LogUtils.WARNING, "phonecashiermsp",
                    "LogAgent.reportException", String.valueOf(e));
        }
    }

    public static void onFormStart() {
        sFormStart = System.currentTimeMillis();
    }

    /** 距上次 onFormStart 的毫秒数；没有开始过时为 0。 */
    public static long getFormTimeDistance() {
        return sFormStart == 0 ? 0 : System.currentTimeMillis() - sFormStart;
    }
}
