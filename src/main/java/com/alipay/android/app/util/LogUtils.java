/*
 * Routes log text through one level-based path: record builds a timestamped line, public helpers
 * pick a level, and every level ends in log(). There the text may be sent to MspAssistUtil.debug
 * on the global executor and, in debug mode, written to the platform log at the matching level.
 * Exceptions take a separate path that always hands them to MspAssistUtil.onException on the
 * executor and prints the stack trace only in debug mode. The upload flags are fixed constants, so
 * only warning and error text is sent.
 */
package com.alipay.android.app.util;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.sys.GlobalContext;

import java.util.Date;

public class LogUtils {
    /**
     * Levels are compared for equality, not as bits; any other value logs nothing.
     */
    public static final  int    INFO          = 2;
    public static final  int    DEBUG         = 1;
    public static final  int    WARNING       = 4;
    public static final  int    ERROR         = 8;
    public static final  int    VERBOSE       = 15;

    /**
     * Per-level upload switches read by log(); only warning and error are on.
     */
    private static final boolean IS_INFO_UPLOAD  = false;
    private static final boolean IS_DEBUG_UPLOAD = false;
    private static final boolean IS_WARNING_UPLOAD = true;
    private static final boolean IS_ERROR_UPLOAD = true;
    private static final boolean IS_VERBOSE_UPLOAD = false;

    private static final String  TAG = "msp";

    public static void record(int l, String module, String type, String code) {
        Date data = new Date();
        // Format is [yy-mm-dd HH:MM:SS mmm][module][type][code], with the same Date reused for
        // every time field through argument index 1.
        final String log = String.format("[%1$ty-%1$tm-%1$td %1$tH:%1$tM:%1$tS %1$tL][%2$s][%3$s][%4$s]", data, module,
            type, code);
        // A level outside the five constants falls through and nothing is logged.
        switch (l) {
            case VERBOSE:
                verbose(log);
                break;
            case INFO:
                info(log);
                break;
            case DEBUG:
                debug(log);
                break;
            case WARNING:
                warning(log);
                break;
            case ERROR:
                error(log);
                break;
        }
    }

    private static void verbose(final String log) {
        verbose(TAG, log);
    }

    private static void verbose(final String tag, final String log) {
        log(tag, log, VERBOSE, IS_VERBOSE_UPLOAD);
    }

    public static void debug(final String log) {
        debug(TAG, log);
    }

    private static void debug(final String tag, final String log) {
        log(tag, log, DEBUG, IS_DEBUG_UPLOAD);
    }

    public static void info(final String log) {
        info(TAG, log);
    }

    private static void info(final String tag, final String log) {
        log(tag, log, INFO, IS_INFO_UPLOAD);
    }

    private static void warning(final String log) {
        warning(TAG, log);
    }

    private static void warning(final String tag, final String log) {
        log(tag, log, WARNING, IS_WARNING_UPLOAD);
    }

    private static void error(final String log) {
        error(TAG, log);
    }

    private static void error(final String tag, final String log) {
        log(tag, log, ERROR, IS_ERROR_UPLOAD);
    }

    private static void log(final String tag, final String log, final int l, final boolean uplog) {
        // A null message is dropped entirely, neither uploaded nor printed.
        if (log != null) {
            if (uplog) {
                // The upload runs on the executor so the caller does not wait on it.
                GlobalExcutorUtil.excutor(new Runnable() {
                    @Override
                    public void run() {
                        MspAssistUtil.debug(log);
                    }
                });
            }
            // Platform log output happens only when the global config is in debug mode; each write
            // is guarded so a failing logger is reported as an exception instead of propagating.
            if (GlobalContext.getInstance().getConfig().isDebug()) {
                switch (l) {
                    case VERBOSE:
                        try {
                            MspAssistUtil.logV(tag, log);
                        } catch (Exception e) {
                            printExceptionStackTrace(e);
                        }
                        break;
                    case INFO:
                        try {
                            MspAssistUtil.logI(tag, log);
                        } catch (Exception e) {
                            printExceptionStackTrace(e);
                        }
                        break;
                    case DEBUG:
                        try {
                            MspAssistUtil.logD(tag, log);
                        } catch (Exception e) {
                            printExceptionStackTrace(e);
                        }
                        break;
                    case WARNING:
                        try {
                            MspAssistUtil.logW(tag, log);
                        } catch (Exception e) {
                            printExceptionStackTrace(e);
                        }
                        break;
                    case ERROR:
                        try {
                            MspAssistUtil.logE(tag, log);
                        } catch (Exception e) {
                            printExceptionStackTrace(e);
                        }
                        break;
                }
            }
        }
    }

    public static void printException(final Throwable e) {
        printExceptionStackTrace(e);
    }

    public static void warn(final String log) {
        warning(TAG, log);
    }

    /**
     * Logs at DEBUG level under the msp tag.
     */
    public static void log(final String log) {
        debug(TAG, log);
    }

    public static void logWithTag(final String tag, final String log) {
        debug(tag, log);
    }

    public static void printExceptionStackTrace(final Throwable e) {
        // Reporting runs for every exception regardless of mode; only the local stack print below
        // depends on debug mode.
        GlobalExcutorUtil.excutor(new Runnable() {
            @Override
            public void run() {
                MspAssistUtil.onException(e);
            }
        });
        if (GlobalContext.getInstance().getConfig().isDebug()) {
            try {
                e.printStackTrace();
            } catch (Exception learlyException) {
                learlyException.printStackTrace();
            }
        }
    }
}
