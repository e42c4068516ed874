/*
 * Carries the CSD offer query result as six plain string fields, each with a getter and setter and
 * no validation or conversion. It implements both Serializable and IMTOPDataObject, so the same
 * object can serve as the typed data of the response wrapper and be passed around as a serialized
 * value.
 */
package dorsarix.palm.android.network;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceGetUserCSDOfferResponseData implements Serializable,IMTOPDataObject{

	private static final long serialVersionUID = -6144008000289275554L;
	
	private String message;
	private String call;
	private String data;
	private String number;
	/**
	 * The status is text, not a boolean, so callers must compare strings; it stays null if never
	 * set.
	 */
	private String isSuccess;
	private String sms;
	
	
	
	/** 状态码消息*/
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**通话*/
	public String getCall() {
		return call;
	}
	public void setCall(String call) {
		this.call = call;
	}
	
	/**流量*/
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
	/**账号*/
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	
	/**true表示成功，false表示失败*/
	public String getIsSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	/**短信*/
	public String getSms() {
		return sms;
	}
	public void setSms(String sms) {
		this.sms = sms;
	}
	@Override
	public String toString() {
		// All six fields are joined into one bracketed line; a null field appears as the text null
		// through string concatenation.
		return "MtopDorsarixAppServiceGetUserCSDOfferResponseData [message="
				+ message + ", call=" + call + ", data=" + data + ", number="
				+ number + ", isSuccess=" + isSuccess + ", sms=" + sms + "]";
	}
	
	
}
