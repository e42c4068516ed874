/*
 * Converts the DeviceRecord from DeviceProvider into a Device. Returns null when the provider
 * gives no record; otherwise it copies IMEI, IMSI and the identifier.
 */
package com.taobao.statistic.core;

import android.content.Context;

import com.taobao.statistic.common.device.DeviceProvider;
import com.taobao.statistic.common.device.DeviceRecord;

/**
 * <br>
 * Description: 设备信息获取
 */

public class DeviceInfo {

    /**
     * 获取设备信息，无法获取时返回null
     * 
     * @param context
     */
    @Deprecated
    public static Device getDevice(Context context) {
        Device device = null;
        DeviceRecord iDevice = DeviceProvider.getDevice(context);
        if (iDevice != null) {
            device = new Device();
            device.setImei(iDevice.getImei());
            device.setImsi(iDevice.getImsi());
            // The record's utdid value is stored in the Device's udid slot.
            device.setUdid(iDevice.getUtdid());
        }
        return device;
    }
}
