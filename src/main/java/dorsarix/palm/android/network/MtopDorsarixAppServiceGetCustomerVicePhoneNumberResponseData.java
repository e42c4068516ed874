/*
 * Result of the vice-number query: a list of ViceNumberDetail entries plus a message and a success
 * indicator held as a String. It mirrors the main-number result but declares the list first, which
 * also sets the order in which toString prints.
 */
package dorsarix.palm.android.network;

import dorsarix.palm.android.model.ViceNumberDetail;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData implements Serializable, IMTOPDataObject {
	
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -8276386858345074059L;
	
	/**
	 * 副号码列表
	 */
	private List<ViceNumberDetail> numList;
	
	/**
	 * 消息
	 */
	private String message;
	
	/**
	 * 是否成功
	 */
	private String isSuccess;

	public List<ViceNumberDetail> getNumList() {
		return numList;
	}

	public void setNumList(List<ViceNumberDetail> numList) {
		this.numList = numList;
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

	/**
	 * Concatenates list, message and isSuccess in that order; any unset field shows as null.
	 */
	@Override
	public String toString() {
		return "MtopDorsarixAppServiceGetCustomerVicePhoneNumberResponseData [numList=" + numList + ", message=" + message + ", isSuccess=" + isSuccess + "]";
	}
	
}
