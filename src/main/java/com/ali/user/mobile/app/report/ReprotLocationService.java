/*
 * Gateway interface; the annotation names the operation that reportDeviceLocation is sent as.
 */
package com.ali.user.mobile.app.report;

import com.ali.user.mobile.rpc.OperationType;

/**
 * 上报设备位置的网关接口
 */
public interface ReprotLocationService {
    @OperationType("alipay.mobilelbs.report.device.location")
    DeviceLocationRes reportDeviceLocation(DeviceLocationVO deviceLocation);
}
