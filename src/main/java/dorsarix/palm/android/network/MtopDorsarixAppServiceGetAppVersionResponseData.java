/*
 * Payload of the app-version reply: app type, version, update URL, update type, hint and an
 * isHttps marker, each with plain accessors. Every field, isHttps included, is held as text, so
 * callers compare string values rather than booleans or numbers. Any field may be null when the
 * reply did not set it. toString lists every field for logging.
 */
package dorsarix.palm.android.network;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceGetAppVersionResponseData implements Serializable, IMTOPDataObject {

	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -7998197797350845890L;
	
	private String appType;
	private String version;
	private String updateUrl;
	private String updateType;
	private String hint;
	private String isHttps;

	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	public String getUpdateType() {
		return updateType;
	}
	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public String getIsHttps() {
		return isHttps;
	}
	public void setIsHttps(String isHttps) {
		this.isHttps = isHttps;
	}
	
	
	/**
	 * A null field prints as the text null, because string concatenation converts it that way.
	 */
	@Override
	public String toString() {
		return "MtopDorsarixAppServiceGetAppVersionResponseData [appType="
				+ appType + ", version=" + version + ", updateUrl=" + updateUrl
				+ ", updateType=" + updateType + ", hint=" + hint
				+ ", isHttps=" + isHttps + "]";
	}

}
