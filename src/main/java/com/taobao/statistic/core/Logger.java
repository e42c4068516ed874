/*
 * Static logging facade over android.util.Log, gated by dev and debug flags that are copied into
 * UTMCLogger whenever they change. Every public v, d, i, w and e overload passes its own fixed
 * level from 1 to 5 to _printLog, and the caller's logType decides which flags must be on. Output
 * is prefixed with the engine tag. Calls with empty content or an empty tag are dropped without
 * output.
 */
package com.taobao.statistic.core;

import android.util.Log;

import com.ut.mini.log.UTMCLogger;

import org.garnevio.android.utils.StringUtils2;

/**
 * 日志输出
 * dev与debug开关同步设置到UTMCLogger
 * 
 */

public class Logger {
    private static String logPrefix = "TBSEngine:";
    private static boolean devMode = false;
    private static boolean debugMode = false;
    
    static{
        // The static initializer sets the same prefix in UTMCLogger when the class loads, so both
        // loggers tag their output the same way.
        UTMCLogger.setLogPrefix(logPrefix);
    }
    
    public static boolean isDev(){
        return devMode;
    }
    
    public static void setDev(boolean value){
        // UTMCLogger is updated before the local flag, and the two stay in step only if every
        // change goes through this setter; setDebug follows the same pattern.
        UTMCLogger.setDev(value);
        devMode = value;
    }
    
    public static boolean isDebug(){
        return debugMode;
    }
    
    public static void setDebug(boolean value){
        UTMCLogger.setDebug(value);
        debugMode = value;
    }
    
	/**
	 * logLevel 1 to 5 maps to verbose, debug, info, warn and error; any other value reaches the
	 * empty default branch and prints nothing. A non-null throwable selects the Log overload that
	 * also prints its stack trace.
	 */
	private static void _printLog(int logType, int logLevel, String logTag, Object logContent, Throwable t) {
        String sLogContent = StringUtils2.convertObjectToString(logContent);
        // The content is converted to a string first, so a null object, or one that converts to an
        // empty string, produces no output.
        if (StringUtils2.isEmpty(sLogContent)) {
            return;
        }
        
        if(StringUtils2.isEmpty(logTag)){
            return;
        }
        
        //logType 1 在dev模式或者debug模式才能输出 logType 2 只在dev模式输出
        if (logType == 1) {
            // logType 1 passes when either flag is set; for example, debugMode true with devMode
            // false is enough.
            if (devMode == false && debugMode == false) {
                return;
            }
        } else if (logType == 2) {
            if (devMode == false) {
                return;
            }
        }
        
        // The prefix is added after the emptiness check, so empty content is never turned into a
        // printable line.
        sLogContent = logPrefix + sLogContent;
        switch (logLevel) {
            case 1:
                
                if (t != null) {
                    Log.v(logTag, sLogContent, t);
                } else {
                    Log.v(logTag, sLogContent);
                }
                break;
            case 2:
                
                if (t != null) {
                    Log.d(logTag, sLogContent, t);
                } else {
                    Log.d(logTag, sLogContent);
                }
                break;
            case 3:
                
                if (t != null) {
                    Log.i(logTag, sLogContent, t);
                } else {
                    Log.i(logTag, sLogContent);
                }
                break;
            case 4:
                
                if (t != null) {
                    Log.w(logTag, sLogContent, t);
                } else {
                    Log.w(logTag, sLogContent);
                }
                break;
            case 5:
                
                if (t != null) {
                    Log.e(logTag, sLogContent, t);
                } else {
                    Log.e(logTag, sLogContent);
                }
                break;
            default:
        }
    }

    /**
     * The overloads without a throwable pass null, which selects the two-argument Log call in
     * _printLog.
     */
    public static void v(int logType, String logTag, Object logContent) {
        _printLog(logType, 1, logTag, logContent, null);
    }

    public static void d(int logType, String logTag, Object logContent) {
        _printLog(logType, 2, logTag, logContent, null);
    }

    public static void i(int logType, String logTag, Object logContent) {
        _printLog(logType, 3, logTag, logContent, null);
    }

    public static void w(int logType, String logTag, Object logContent) {
        _printLog(logType, 4, logTag, logContent, null);
    }

    public static void e(int logType, String logTag, Object logContent) {
        _printLog(logType, 5, logTag, logContent, null);
    }

    public static void v(int logType, String logTag, Object logContent, Throwable tr) {
        _printLog(logType, 1, logTag, logContent, tr);
    }

    public static void d(int logType, String logTag, Object logContent, Throwable tr) {
        _printLog(logType, 2, logTag, logContent, tr);
    }

    public static void i(int logType, String logTag, Object logContent, Throwable tr) {
        _printLog(logType, 3, logTag, logContent, tr);
    }

    public static void w(int logType, String logTag, Object logContent, Throwable tr) {
        _printLog(logType, 4, logTag, logContent, tr);
    }

    public static void e(int logType, String logTag, Object logContent, Throwable tr) {
        _printLog(logType, 5, logTag, logContent, tr);
    }
    
}
