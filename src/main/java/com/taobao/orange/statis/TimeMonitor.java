/*
 * Logs delivery delay as the current time minus serverTime, only after register has been called
 * and only for a positive serverTime. For example, a serverTime 1500 ms in the past logs
 * delay=1500. mRegistered is static, so every instance shares it.
 */
package com.taobao.orange.statis;

import com.taobao.orange.util.OLog;

/**
 * 配置下发时延：服务端生成索引或配置的时间到客户端收到的时间
 */
public class TimeMonitor {
    private static final String TAG = "TimeMonitor";
    private static volatile boolean mRegistered = false;

    /** 命名空间名，索引时为空 **/
    public String config_name;

    public static void register() {
        mRegistered = true;
    }

    /**
     * @param serverTime 服务端的生成时间，单位ms，0表示未知
     */
    public void commit(boolean isIndex, long serverTime) {
        if (!mRegistered || serverTime <= 0) {
            return;
        }
        OLog.i(TAG, "commit", "type", isIndex ? "index" : "config", "name", config_name,
                "delay", System.currentTimeMillis() - serverTime);
    }
}
