/*
 * A request object that a caller fills and the MTOP layer reads through its getters. It carries
 * the call's name and version, its ecode and session flags, and what identifies the installed app
 * and device. Each setter just stores its value without checks. The string fields start null and
 * netStatus starts at 0 until set.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Full update check at version 1.0; needs no session.
 */
public class MtopAtlasGetBaseUpdateListRequest implements IMTOPDataObject {
	/**
	 * API_NAME and VERSION together name the remote call; they are instance fields with setters,
	 * so a single request can be pointed elsewhere.
	 */
	private String API_NAME = "mtop.atlas.getBaseUpdateList";
        private String VERSION = "1.0";
	/**
	 * With both flags false, the call goes out without an ecode or a user session.
	 */
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
        /**
         * 系统SDK版本
         */
        private String androidVersion = null;
        /**
         * 分组
         */
        private String group = null;
        /**
         * 应用名
         */
        private String name = null;
        /**
         * 安装包MD5
         */
        private String md5 = null;
        /**
         * 应用版本
         */
        private String version = null;
        /**
         * 网络类型
         */
        private int netStatus = 0;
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
        public String getAndroidVersion() {
                return this.androidVersion;
        }
        public void setAndroidVersion(String androidVersion) {
                this.androidVersion = androidVersion;
        }
        public String getGroup() {
                return this.group;
        }
        public void setGroup(String group) {
                this.group = group;
        }
        public String getName() {
                return this.name;
        }
        public void setName(String name) {
                this.name = name;
        }
        public String getMd5() {
                return this.md5;
        }
        public void setMd5(String md5) {
                this.md5 = md5;
        }
        public String getVersion() {
                return this.version;
        }
        public void setVersion(String version) {
                this.version = version;
        }
        /**
         * netStatus stays 0 until a caller sets the network type.
         */
        public int getNetStatus() {
                return this.netStatus;
        }
        public void setNetStatus(int netStatus) {
                this.netStatus = netStatus;
        }
}
