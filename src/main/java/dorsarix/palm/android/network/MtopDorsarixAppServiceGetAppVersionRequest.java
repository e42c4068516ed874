/*
 * Request data object for the getAppVersion call. It has a preset API name, the version "1.0",
 * flags that start false, and an appType string that starts null. Each accessor reads or writes
 * its field directly.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceGetAppVersionRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.dorsarix.appService.getAppVersion";
        private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	/**
	 * Unlike the other appService requests, both flags start false here.
	 */
	private boolean NEED_SESSION = false;
        private String appType = null;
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
        public String getAppType() {
                return this.appType;
        }
        public void setAppType(String appType) {
                this.appType = appType;
        }
}
