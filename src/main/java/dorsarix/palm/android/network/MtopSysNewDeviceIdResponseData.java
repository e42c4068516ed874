/*
 * Payload of the new device id call: the id the gateway issued for this device.
 */
package dorsarix.palm.android.network;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopSysNewDeviceIdResponseData implements Serializable,IMTOPDataObject{

	private static final long serialVersionUID = 311152538704148436L;
	/**
	 * 设备ID
	 */
	private String device_id;
	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	@Override
	public String toString() {
		return "MtopSysNewDeviceIdResponseData [device_id=" + device_id + "]";
	}
}
