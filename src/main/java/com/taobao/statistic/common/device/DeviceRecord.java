package com.taobao.statistic.common.device;

/**
 * 设备标识: IMEI, IMSI and utdid of this device; IMEI and IMSI are null when the phone does not give
 * them.
 */
public class DeviceRecord {

	private final String imei;
	private final String imsi;
	private final String utdid;

	DeviceRecord(String imei, String imsi, String utdid) {
		this.imei = imei;
		this.imsi = imsi;
		this.utdid = utdid;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public String getUtdid() {
		return utdid;
	}
}
