/*
 * Wraps android.util.Log so that output is gated by one static DEBUG flag shared by every
 * instance. Each logger adds its bracketed class name before the message, and every variant except
 * the one taking a Throwable appends the current thread id. Loggers are made with getLogger, and
 * output is switched on or off for all of them at once through setDEBUG.
 */
package dorsarix.palm.android.utils;

import android.util.Log;

/**
 * 
 * 预定义一些log输出信息，系统所有的log信息在这里记录
 * 
 */
public class MyLogger {

    /**
     * This is a boxed Boolean that each method unboxes, so it must never be set to null, or every
     * log call would throw NullPointerException.
     */
    public static Boolean DEBUG = false;// 是否输出日志，默认关闭

    private static final String  INFO_TAG    = "dorsarix";
    private static final String  WARN_TAG    = "dorsarix";
    private static final String  ERROR_TAG   = "dorsarix";
    private String               mClassName  = "dorsarix";

    /**
     * 初始化
     * @param ClassName
     */
    public MyLogger(String ClassName) {
        // For example, "Foo" becomes "[Foo]" and is prefixed to every message.
        ClassName = "[" + ClassName + "]";
        this.mClassName = ClassName;
    }

    public static Boolean getDEBUG() {
        return DEBUG;
    }

    public static void setDEBUG(Boolean dEBUG) {
        DEBUG = dEBUG;
    }

    /**
     * 获取MyLogger对象
     * @param ClassName
     * @return
     */
    public static MyLogger getLogger(String ClassName) {
        return new MyLogger(ClassName);
    }

    /**
     * 输出INFO级别日志
     * @param msg
     */
    public void info(String msg) {
        if (DEBUG) {
            // For example, prefix "[Foo]", msg "hi" on thread 7 gives "[Foo]hi[prcessid=7]" under
            // the tag "dorsarix", which all three levels share.
            Log.i(INFO_TAG, (mClassName + msg + "[prcessid=" + Thread.currentThread().getId() + "]"));
        }

    }

    /**
     * 输出WARN级别日志
     * @param msg
     */
    public void warn(String msg) {
        if (DEBUG) {
            Log.w(WARN_TAG, (mClassName + msg + "[prcessid=" + Thread.currentThread().getId() + "]"));
        }
    }
    
    /**
     * 输出ERROR级别日志
     * @param msg
     */
    public void error(String msg) {
        if (DEBUG) {
            Log.e(ERROR_TAG, (mClassName + msg + "[prcessid=" + Thread.currentThread().getId() + "]"));
        }
    }

    /**
     * 输出ERROR级别日志
     * @param msg
     * @param tr		打印异常信息
     */
    public void error(String msg, Throwable tr) {
        if (DEBUG) {
            // This variant adds no thread-id suffix; the Throwable goes to Log.e so its stack
            // trace is printed.
            Log.e(ERROR_TAG, (mClassName + msg), tr);
        }
    }
}
