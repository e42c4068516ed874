package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Recharge card query at version 1.0 for the numbers and amounts in ecardNum; needs the session.
 */
public class MtopChongzhimobileQueryEcardRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.chongzhimobile.queryEcard";
        private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = true;
        /**
         * 号码与面值，如 "号码,10;号码,30;"
         */
        private String ecardNum = null;
        /**
         * 来源
         */
        private String clientSource = null;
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
        public String getEcardNum() {
                return this.ecardNum;
        }
        public void setEcardNum(String ecardNum) {
                this.ecardNum = ecardNum;
        }
        public String getClientSource() {
                return this.clientSource;
        }
        public void setClientSource(String clientSource) {
                this.clientSource = clientSource;
        }
}
