/*
 * Request data object for the automatic login call. It holds a preset API name and the version
 * "1.0". It also has five boolean flags that start false, two long fields (a timestamp t and a
 * userId) that start at 0, and nine strings that start null. The strings cover device keys,
 * tokens, a signature, SDK and app versions, the apdid and a referer. Every setter stores its
 * argument as given. The two long getters first make the dex2jar.a and dex2jar.b calls, then
 * return the stored value.
 */
package dorsarix.palm.android.network;

import com.pnf.dex2jar;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginAutoLoginRequest implements IMTOPDataObject {
	private String API_NAME = "com.taobao.mtop.login.autoLogin";
        /**
         * The version string is "1.0", not the "v3" or "*" used by the client.sys requests.
         */
        private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	private boolean needCookie = false;
        /**
         * deviceKey, deviceTokenKey and deviceTokenSign are independent strings; nothing in this
         * class derives one from another or requires them to be set together.
         */
        private String deviceKey = null;
        private String umidToken = null;
        private String deviceTokenSign = null;
        private String autoLoginToken = null;
        private String deviceTokenKey = null;
        private String sdkVersion = null;
	/**
	 * needHavanaSsoToken and useDeviceToken both default to false, so a request sets them only
	 * through their setters.
	 */
	private boolean needHavanaSsoToken = false;
        /**
         * 时间戳
         */
        private long t = 0L;
        private String appVersion = null;
        /**
         * 传入apdid
         */
        private String apdid = null;
        /**
         * userId is a primitive long, so an unset id reads as 0 rather than null, and a caller
         * cannot tell "not set" apart from a real 0.
         */
        private long userId = 0L;
        private String apiReferer = null;
	private boolean useDeviceToken = false;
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
	public boolean isNeedCookie() {
		return this.needCookie;
	}
	public void setNeedCookie(boolean needCookie) {
		this.needCookie = needCookie;
	}
        public String getDeviceKey() {
                return this.deviceKey;
        }
        public void setDeviceKey(String deviceKey) {
                this.deviceKey = deviceKey;
        }
        public String getUmidToken() {
                return this.umidToken;
        }
        public void setUmidToken(String umidToken) {
                this.umidToken = umidToken;
        }
        public String getDeviceTokenSign() {
                return this.deviceTokenSign;
        }
        public void setDeviceTokenSign(String deviceTokenSign) {
                this.deviceTokenSign = deviceTokenSign;
        }
        public String getAutoLoginToken() {
                return this.autoLoginToken;
        }
        public void setAutoLoginToken(String autoLoginToken) {
                this.autoLoginToken = autoLoginToken;
        }
        public String getDeviceTokenKey() {
                return this.deviceTokenKey;
        }
        public void setDeviceTokenKey(String deviceTokenKey) {
                this.deviceTokenKey = deviceTokenKey;
        }
        public String getSdkVersion() {
                return this.sdkVersion;
        }
        public void setSdkVersion(String sdkVersion) {
                this.sdkVersion = sdkVersion;
        }
	public boolean isNeedHavanaSsoToken() {
		return this.needHavanaSsoToken;
	}
	public void setNeedHavanaSsoToken(boolean needHavanaSsoToken) {
		this.needHavanaSsoToken = needHavanaSsoToken;
	}
        /**
         * 时间戳
         */
        public long getT() {
                // Calls dex2jar.a and passes 1 to dex2jar.b if it returned true, or 0 otherwise,
                // then returns t. With no earlier setT call the result is 0.
                dex2jar.b(dex2jar.a() ? 1 : 0);
                return this.t;
        }
        /**
         * 时间戳
         */
        public void setT(long t) {
                // Stores t as given. No unit or range is checked, so a negative or zero value is
                // kept as it is.
                this.t = t;
        }
        public String getAppVersion() {
                return this.appVersion;
        }
        public void setAppVersion(String appVersion) {
                this.appVersion = appVersion;
        }
        /**
         * 传入apdid
         */
        public String getApdid() {
                return this.apdid;
        }
        /**
         * 传入apdid
         */
        public void setApdid(String apdid) {
                this.apdid = apdid;
        }
        public long getUserId() {
                // The same dex2jar.a and dex2jar.b calls as in getT come before the read. A
                // request with no setUserId call returns 0.
                dex2jar.b(dex2jar.a() ? 1 : 0);
                return this.userId;
        }
        public void setUserId(long userId) {
                this.userId = userId;
        }
        public String getApiReferer() {
                return this.apiReferer;
        }
        public void setApiReferer(String apiReferer) {
                this.apiReferer = apiReferer;
        }
	public boolean isUseDeviceToken() {
		return this.useDeviceToken;
	}
	public void setUseDeviceToken(boolean useDeviceToken) {
		this.useDeviceToken = useDeviceToken;
	}
}
