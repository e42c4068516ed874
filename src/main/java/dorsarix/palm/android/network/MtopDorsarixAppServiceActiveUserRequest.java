/*
 * Request data object for the activeUser call. It has a preset API name, the version "1.0", flags
 * that start true, and a num string that stays null until setNum stores one. No format or length
 * check is made on num.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceActiveUserRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.dorsarix.appService.activeUser";
        private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	/**
	 * NEED_SESSION starts true, as it does in every appService request except getAppVersion.
	 */
	private boolean NEED_SESSION = true;
        /**
         * 号码
         */
        private String num = null;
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
        /**
         * 号码
         */
        public String getNum() {
                return this.num;
        }
        /**
         * 号码
         */
        public void setNum(String num) {
                this.num = num;
        }
}
