/*
 * Request data object for the check-code call. It holds only a preset API name and the version
 * "v3", and plain setters can replace either value.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoClientSysCheckCodeRequest implements IMTOPDataObject {
	private String API_NAME = "com.taobao.client.sys.checkcode";
        private String VERSION = "v3";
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
}
