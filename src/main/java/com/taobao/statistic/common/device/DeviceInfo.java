package com.taobao.statistic.common.device;

/**
 * The device record under the name {@link DeviceManager} hands out.
 */
public class DeviceInfo extends DeviceRecord {

	DeviceInfo(String imei, String imsi, String utdid) {
		super(imei, imsi, utdid);
	}
}
