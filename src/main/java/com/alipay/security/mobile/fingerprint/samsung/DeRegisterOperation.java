/*
 * Deregistration adds nothing to OstpOperation, whose run passes the server's message to Fido and
 * reports back.
 */
package com.alipay.security.mobile.fingerprint.samsung;

import com.alipay.security.mobile.auth.AuthenticatorCallback;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;

/**
 * 指纹注销：服务端的注销报文经 Fido 处理
 */
public class DeRegisterOperation extends OstpOperation {

	public DeRegisterOperation(AuthenticatorMessage message, AuthenticatorCallback callback) {
		super(message, callback);
	}
}
