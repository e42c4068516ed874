/*
 * Request data object for the logout call. It has a preset API name, the version "2.0", flags that
 * start true, and a umidToken string that stays null until it is set. Each accessor reads or
 * writes its field directly.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginLogoutRequest implements IMTOPDataObject {
	private String API_NAME = "com.taobao.mtop.login.logout";
        private String VERSION = "2.0";
	/**
	 * Both flags start true, unlike the auto-login request, where all the flags start false.
	 */
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
        private String umidToken = null;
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
        public String getUmidToken() {
                return this.umidToken;
        }
        public void setUmidToken(String umidToken) {
                this.umidToken = umidToken;
        }
}
