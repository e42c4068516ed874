/*
 * Stand-in for the security SDK's RPC channel to the device-fingerprint server (tscenter): the calls the
 * apdid SDK makes. UploadFactory gives the implementation that talks to the stand-in server.
 */
package com.alipay.security.mobile.module.http;

import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import java.util.Map;

public interface IUpload {
    /** Reports the device data; null when the server gives no answer. */
    DeviceDataReportResult updateStaticData(Map<String, String> deviceData);

    /** Uploads one log package; true when the server kept it. */
    boolean logCollect(String log);
}
