/*
 * Registration adds nothing to OstpOperation, whose run passes the server's message to Fido and
 * reports back.
 */
package com.alipay.security.mobile.fingerprint.samsung;

import com.alipay.security.mobile.auth.AuthenticatorCallback;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;

/**
 * 指纹注册：服务端的注册报文经 Fido 处理
 */
public class RegisterOperation extends OstpOperation {

	public RegisterOperation(AuthenticatorMessage message, AuthenticatorCallback callback) {
		super(message, callback);
	}
}
