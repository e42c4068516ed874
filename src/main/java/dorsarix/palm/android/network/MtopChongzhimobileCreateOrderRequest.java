/*
 * A request object that a caller fills and the MTOP layer reads through its getters. It carries
 * the order's account, type, face price, item id and client source as strings, each null until
 * set. The setters do no checks, so any validation has to happen before the request is built.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Recharge order at version 1.0, with NEED_ECODE and NEED_SESSION both true: the order is paid with the session.
 */
public class MtopChongzhimobileCreateOrderRequest implements IMTOPDataObject {
	/**
	 * API_NAME and VERSION together name the remote call; they have setters, so a single request
	 * can change them.
	 */
	private String API_NAME = "mtop.chongzhimobile.createOrder";
        private String VERSION = "1.0";
	/**
	 * Unlike the update check, this call carries both an ecode and the user session.
	 */
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
        /**
         * 充值号码
         */
        private String account = null;
        /**
         * 充值类型
         */
        private String type = null;
        /**
         * 面值
         */
        private String facePrice = null;
        /**
         * 商品ID
         */
        private String itemId = null;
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
        public String getAccount() {
                return this.account;
        }
        public void setAccount(String account) {
                this.account = account;
        }
        public String getType() {
                return this.type;
        }
        public void setType(String type) {
                this.type = type;
        }
        /**
         * facePrice and itemId are strings, like the same fields of MobileEcardItemBean, so those
         * values can be passed over without parsing.
         */
        public String getFacePrice() {
                return this.facePrice;
        }
        public void setFacePrice(String facePrice) {
                this.facePrice = facePrice;
        }
        public String getItemId() {
                return this.itemId;
        }
        public void setItemId(String itemId) {
                this.itemId = itemId;
        }
        public String getClientSource() {
                return this.clientSource;
        }
        public void setClientSource(String clientSource) {
                this.clientSource = clientSource;
        }
}
