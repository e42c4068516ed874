/*
 * Request data object for the app-token call. It carries a preset API name, the version "*", two
 * flags that start false, and a key string that stays null until setKey is called. Every accessor
 * reads or writes its field directly, with no checks, so null or empty keys are stored as given.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoClientSysGetAppTokenRequest implements IMTOPDataObject {
	private String API_NAME = "com.taobao.client.sys.getAppToken";
        /**
         * The version is the literal "*", unlike the "v3" used by the check-code and login
         * requests.
         */
        private String VERSION = "*";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
        /**
         * 随请求传输的key
         */
        private String key = null;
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
         * 随请求传输的key
         */
        public String getKey() {
                return this.key;
        }
        /**
         * 随请求传输的key
         */
        public void setKey(String key) {
                this.key = key;
        }
}
