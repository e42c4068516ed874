/*
 * Payload of the full update check: "true" when an update is available, and the update then.
 */
package dorsarix.palm.android.network;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAtlasGetBaseUpdateListResponseData implements Serializable,IMTOPDataObject{

	private static final long serialVersionUID = 4185625875758510406L;
	/**
	 * 是否有可用更新（"true"）
	 */
	private String hasAvailableUpdate;
	/**
	 * 更新信息
	 */
	private UpdateInfo updateInfo;
	public String getHasAvailableUpdate() {
		return hasAvailableUpdate;
	}
	public void setHasAvailableUpdate(String hasAvailableUpdate) {
		this.hasAvailableUpdate = hasAvailableUpdate;
	}
	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}
	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	@Override
	public String toString() {
		return "MtopAtlasGetBaseUpdateListResponseData [hasAvailableUpdate=" + hasAvailableUpdate + ", updateInfo=" + updateInfo + "]";
	}

	/**
	 * The update offered: its version and priority (1 optional, 2 forced).
	 */
	public static class UpdateInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String version;
		private String pri;
		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
			this.version = version;
		}
		public String getPri() {
			return pri;
		}
		public void setPri(String pri) {
			this.pri = pri;
		}
	}
}
