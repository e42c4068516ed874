/*
 * Holds process-wide static state: a timestamp that starts at the class-load time in milliseconds,
 * and a Properties object that stays null until setProperties is called. None of the accessors is
 * synchronized.
 */
package com.taobao.statistic.core;

import java.util.Properties;

/**
 * SDK运行时状态量
 */

public class RuntimeState {

    /**
     * 时间戳
     */
    private static long timestamp = System.currentTimeMillis();
    
    /**
     * properties
     */
    private static Properties properties = null;
    
    public static void setTimestamp(long timestamp) {
        RuntimeState.timestamp = timestamp;
    }
    
    public static long getTimestamp() {
        return timestamp;
    }
    
    public static void setProperties(Properties properties) {
        RuntimeState.properties = properties;
    }
    
    public static Properties getProperties() {
        return properties;
    }
}
