/*
 * Result of the location report: whether it succeeded, and its result code.
 */
package com.ali.user.mobile.app.report;

/**
 * 位置上报结果
 */
public class DeviceLocationRes {
    public boolean success;
    public String resultCode;
}
