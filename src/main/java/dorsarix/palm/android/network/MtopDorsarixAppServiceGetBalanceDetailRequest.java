/*
 * Request data object for the getBalanceDetail call. It has a preset API name, the version "1.0",
 * flags that start true, and a number string that stays null until setNumber is called. The number
 * is stored as given, with no format check.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceGetBalanceDetailRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.dorsarix.appService.getBalanceDetail";
        private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	/**
	 * Both flags default to true, matching the getCostDetail request, which has the same shape.
	 */
	private boolean NEED_SESSION = true;
        /**
         * 手机号码
         */
        private String number = null;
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
         * 手机号码
         */
        public String getNumber() {
                return this.number;
        }
        /**
         * 手机号码
         */
        public void setNumber(String number) {
                this.number = number;
        }
}
