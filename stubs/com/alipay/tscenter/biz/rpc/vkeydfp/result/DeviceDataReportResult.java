/*
 * Stand-in for the device-fingerprint server's report result (its RPC facade's result type): the fields
 * that ResponseModel copies.
 */
package com.alipay.tscenter.biz.rpc.vkeydfp.result;

public class DeviceDataReportResult {
    public boolean success;
    public String resultCode;
    public String apdid;
    public String token;
    public String currentTime;
    public String appListVer;
    public String bugTrackSwitch;
}
