/*
 * Request object for the mtop.dorsarix.secret.config.get call. It carries the API name, version and
 * two flags, plus one keys string.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixSecretConfigGetRequest implements
		IMTOPDataObject {
	private String API_NAME = "mtop.dorsarix.secret.config.get";
	private String VERSION = "1.0";
	/**
	 * Both flags default to false, as in the verify request.
	 */
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;

	/** keys*/
	private String keys = null;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}

	/** keys*/
	public String getKeys() {
		return keys;
	}

	/** keys*/
	public void setKeys(String keys) {
		this.keys = keys;
	}

	
}
