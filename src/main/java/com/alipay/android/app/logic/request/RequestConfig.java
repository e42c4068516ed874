/*
 * Holds one mutable static flag, false by default and writable by any caller.
 */
package com.alipay.android.app.logic.request;

/**
 * 请求配置：是否强制走旧网关。
 */
public class RequestConfig {
    public static boolean mForcedSwitchOldGateway = false;
}
