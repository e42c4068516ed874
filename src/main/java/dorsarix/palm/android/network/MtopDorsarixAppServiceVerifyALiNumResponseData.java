package dorsarix.palm.android.network;

import dorsarix.palm.android.model.VerifyALiNumResult;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Holds the result of number verification: a VerifyALiNumResult object plus message, isSuccess and
 * number strings. Each field has a plain getter and setter.
 */
public class MtopDorsarixAppServiceVerifyALiNumResponseData implements IMTOPDataObject{

	
	
	/**
	 * This is the only non-string field here, so it may be null even when the strings are set.
	 */
	private VerifyALiNumResult result;
	
	/** 状态码消息*/
	private String message;
	
	/** true表示成功，false表示失败*/
	private String isSuccess;
	
	/** 账号*/
	private String number;

	public VerifyALiNumResult getResult() {
		return result;
	}

	public void setResult(VerifyALiNumResult result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public String toString() {
		// result is rendered through string concatenation, which uses its own toString, and a null
		// prints as null.
		return "MtopDorsarixAppServiceVerifyALiNumResponseData [result=" + result
				+ ", message=" + message + ", isSuccess=" + isSuccess
				+ ", number=" + number + "]";
	}

	

	
	
}
