package com.taobao.statistic.common.device;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息获取
 */
public class DeviceManager {

	/**
	 * Null for a null context. IMEI and IMSI need READ_PHONE_STATE; without it they are null.
	 */
	public static DeviceInfo getDevice(Context context) {
		if (context == null) {
			return null;
		}
		String imei = null;
		String imsi = null;
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephony.getDeviceId();
			imsi = telephony.getSubscriberId();
		} catch (Exception e) {
			// no permission or no telephony
		}
		return new DeviceInfo(imei, imsi, com.ta.utdid2.device.UTDevice.getUtdid(context));
	}
}
