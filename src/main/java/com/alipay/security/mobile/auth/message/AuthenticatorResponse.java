/*
 * An immutable result built by AuthenticatorResponseUtil. The result code and success flag are set
 * separately by the sender, so neither is derived from the other; e.g. 101 with success true can
 * be represented.
 */
package com.alipay.security.mobile.auth.message;

/**
 * 认证器的结果：操作类型、结果码（100 成功，101 错误，其余见 ResultUtils）、是否成功和返回的报文或错误信息
 */
public class AuthenticatorResponse {
	private int type;
	private int result;
	private boolean success;
	private String data;

	public AuthenticatorResponse(int type, int result, boolean success, String data) {
		this.type = type;
		this.result = result;
		this.success = success;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public int getResult() {
		return result;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getData() {
		return data;
	}
}
