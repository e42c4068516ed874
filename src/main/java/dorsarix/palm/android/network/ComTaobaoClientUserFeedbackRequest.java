/*
 * Request data object for sending user feedback. It has a preset API name, the version "*", two
 * flags that start true, and three strings for the content, the app information and the app type.
 * Each string starts null and is set through its setter. None of them is checked for emptiness or
 * length.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoClientUserFeedbackRequest implements IMTOPDataObject {
	private String API_NAME = "com.taobao.client.user.feedback";
        private String VERSION = "*";
	/**
	 * Unlike the login and app-token requests, NEED_ECODE and NEED_SESSION start true here, so a
	 * fresh instance reports true from both is-methods.
	 */
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
        /**
         * 反馈内容
         */
        private String content = null;
        /**
         * 反馈程序信息
         */
        private String appInfo = null;
        /**
         * 反馈应用类型名
         */
        private String apptype = null;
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
         * 反馈内容
         */
        public String getContent() {
                return this.content;
        }
        /**
         * 反馈内容
         */
        public void setContent(String content) {
                this.content = content;
        }
        /**
         * 反馈程序信息
         */
        public String getAppInfo() {
                return this.appInfo;
        }
        /**
         * 反馈程序信息
         */
        public void setAppInfo(String appInfo) {
                this.appInfo = appInfo;
        }
        /**
         * 反馈应用类型名
         */
        public String getApptype() {
                return this.apptype;
        }
        /**
         * 反馈应用类型名
         */
        public void setApptype(String apptype) {
                this.apptype = apptype;
        }
}
