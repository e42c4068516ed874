package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Holds only the message and isSuccess strings of the VAS order result. Unlike most data classes
 * here, it does not implement Serializable.
 */
public class MtopDorsarixAppServiceOrderVasOfferResponseData implements IMTOPDataObject{

	
	/**
	 * Both fields stay null until set.
	 */
	private String message;
	private String isSuccess;
	
	/** 状态码消息*/
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	/** true表示成功，false表示失败*/
	public String getIsSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}
	@Override
	public String toString() {
		return "MtopDorsarixAppServiceOrderVasOfferResponseData [message=" + message
				+ ", isSuccess=" + isSuccess + "]";
	}
	
	
	
}
