/*
 * Payload of the active-user reply: a message and a success indicator, both kept as strings.
 * Callers therefore compare isSuccess as text, not as a boolean. The fixed serialVersionUID keeps
 * serialized forms readable while the fields stay the same.
 */
package dorsarix.palm.android.network;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopDorsarixAppServiceActiveUserResponseData implements Serializable,IMTOPDataObject{

	private static final long serialVersionUID = -6121421713268371859L;
	/**
	 * 返回的消息
	 */
	private String message;
	/**
	 * 是否操作成功（是、否）
	 */
	private String isSuccess;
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

}
