/*
 * Handles an uncaught exception by logging and reporting it, restoring the previous handler on the
 * main thread, destroying msp and passing the exception on. The previous handler lives in a static
 * field, so the most recently constructed instance decides it for every instance.
 */
package com.alipay.android.app.base.util;

import android.os.Looper;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.util.LogUtils;

/**
 * 未捕获异常处理：上报异常、销毁msp后交给原处理器
 */
public class UncaughtExceptionHandlerDefault implements
        Thread.UncaughtExceptionHandler {

    /**
     * Static, so constructing another instance replaces the handler used by every instance.
     */
    private static Thread.UncaughtExceptionHandler defaultExpHandler = null;

    public UncaughtExceptionHandlerDefault(Thread.UncaughtExceptionHandler def) {
        defaultExpHandler = def;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.printExceptionStackTrace(ex);
        // Restored first, so any later uncaught exception on the main thread goes straight to the
        // previous handler.
        Looper.getMainLooper().getThread()
                .setUncaughtExceptionHandler(defaultExpHandler);

        try {
            StatisticManager.putFieldError("cs", ex.getClass().getName(),
                    ex);
            StatisticManager.forceSubmit();
        } catch (Throwable e) {
            LogUtils.printExceptionStackTrace(e);
        } finally {
            // Runs even when reporting throws, because the finally block catches that path as
            // well.
            MspAssistUtil.destroyMsp();
        }

        // When the instance was constructed with null, nothing further handles the exception.
        if (defaultExpHandler != null) {
            defaultExpHandler.uncaughtException(thread, ex);
        }
    }

}
