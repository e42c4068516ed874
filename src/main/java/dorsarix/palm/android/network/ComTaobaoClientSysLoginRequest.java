/*
 * Request data object for the login call, holding credentials and tokens. It keeps a preset API
 * name and the version "v3". It has four boolean flags that all start false, and seven string
 * fields that all start null: username, password, check code, check code id, token, topToken and
 * umid. A caller fills these through the setters. Each getter then returns the value last set, or
 * the default if none was set. No setter checks for null, empty or duplicate values.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoClientSysLoginRequest implements IMTOPDataObject {
	/**
	 * The API name and version are ordinary instance fields, so setAPI_NAME or setVERSION changes
	 * them only for that one request object.
	 */
	private String API_NAME = "com.taobao.client.sys.login";
        private String VERSION = "v3";
	/**
	 * NEED_ECODE and NEED_SESSION both default to false here, while the feedback, logout and
	 * appService requests start with both set to true.
	 */
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	private boolean needCookie = false;
        /**
         * 登录用户名
         */
        private String username = null;
	/**
	 * needSSOToken is declared among the string fields but is a boolean that defaults to false,
	 * and its getter is isNeedSSOToken.
	 */
	private boolean needSSOToken = false;
        /**
         * 验证码
         */
        private String checkCode = null;
        /**
         * 登录token
         */
        private String token = null;
        /**
         * 登陆自身携带的token
         */
        private String topToken = null;
        /**
         * 返回的checkCodeId
         */
        private String checkCodeId = null;
        /**
         * UMID信息
         */
        private String umid = null;
        /**
         * 密码
         */
        private String password = null;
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
	 * needCookie follows the "is" prefix for boolean getters, so a bean-style mapper would see the
	 * property name needCookie.
	 */
	public boolean isNeedCookie() {
		return this.needCookie;
	}
	public void setNeedCookie(boolean needCookie) {
		this.needCookie = needCookie;
	}
        /**
         * 登录用户名
         */
        public String getUsername() {
                return this.username;
        }
        /**
         * 登录用户名
         */
        public void setUsername(String username) {
                this.username = username;
        }
	public boolean isNeedSSOToken() {
		return this.needSSOToken;
	}
	public void setNeedSSOToken(boolean needSSOToken) {
		this.needSSOToken = needSSOToken;
	}
        /**
         * 验证码
         */
        public String getCheckCode() {
                return this.checkCode;
        }
        /**
         * 验证码
         */
        public void setCheckCode(String checkCode) {
                this.checkCode = checkCode;
        }
        /**
         * 登录token
         */
        public String getToken() {
                return this.token;
        }
        /**
         * 登录token
         */
        public void setToken(String token) {
                this.token = token;
        }
        /**
         * 登陆自身携带的token
         */
        public String getTopToken() {
                return this.topToken;
        }
        /**
         * 登陆自身携带的token
         */
        public void setTopToken(String topToken) {
                this.topToken = topToken;
        }
        /**
         * 返回的checkCodeId
         */
        public String getCheckCodeId() {
                // checkCodeId and checkCode are stored separately, and nothing here checks that
                // both are set together or that they match.
                return this.checkCodeId;
        }
        /**
         * 返回的checkCodeId
         */
        public void setCheckCodeId(String checkCodeId) {
                this.checkCodeId = checkCodeId;
        }
        /**
         * UMID信息
         */
        public String getUmid() {
                return this.umid;
        }
        /**
         * UMID信息
         */
        public void setUmid(String umid) {
                this.umid = umid;
        }
        /**
         * 密码
         */
        public String getPassword() {
                return this.password;
        }
        /**
         * 密码
         */
        public void setPassword(String password) {
                this.password = password;
        }
}
