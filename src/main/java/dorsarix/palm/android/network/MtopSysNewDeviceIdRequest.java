package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * New device id request at version 1.0; needs no session.
 */
public class MtopSysNewDeviceIdRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.sys.newDeviceId";
        private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
        /**
         * 设备全局ID（utdid）
         */
        private String device_global_id = null;
	public String getAPI_NAME() {
		return this.API_NAME;
	}
	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}
	public String getVERSION() {
		return this.VERSION;
	}
	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}
	public boolean isNEED_ECODE() {
		return this.NEED_ECODE;
	}
	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}
	public boolean isNEED_SESSION() {
		return this.NEED_SESSION;
	}
	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}
        public String getDevice_global_id() {
                return this.device_global_id;
        }
        public void setDevice_global_id(String device_global_id) {
                this.device_global_id = device_global_id;
        }
}
