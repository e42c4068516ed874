/*
 * An immutable request whose type selects the AbstractAuthenticator.process branch: 1 to 3 run
 * register, authenticate and deregister, while TYPE_INIT and other types get a 101 reply.
 */
package com.alipay.security.mobile.auth.message;

/**
 * 发给认证器的请求：操作类型和服务端下发的协议报文
 */
public class AuthenticatorMessage {
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_AUTHENTICATE = 2;
	public static final int TYPE_DEREGISTER = 3;
	public static final int TYPE_INIT = 6;

	private int type;
	private String data;

	public AuthenticatorMessage(int type, String data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}
