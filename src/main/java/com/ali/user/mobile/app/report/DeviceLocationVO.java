/*
 * Payload of the location report: the device apdid and its location info.
 */
package com.ali.user.mobile.app.report;

/**
 * 设备位置：apdid 和位置信息(JSON)
 */
public class DeviceLocationVO {
    public String apdId;
    public String lbsInfo;
}
