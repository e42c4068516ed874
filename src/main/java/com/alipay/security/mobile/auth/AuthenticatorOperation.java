/*
 * Bundles a request with its callback; both fields are protected, so subclasses and this package
 * read them directly.
 */
package com.alipay.security.mobile.auth;

import com.alipay.security.mobile.auth.message.AuthenticatorMessage;

/**
 * 一次认证器操作：请求消息和结果回调
 */
public class AuthenticatorOperation {
	protected AuthenticatorMessage message;
	protected AuthenticatorCallback callback;

	public AuthenticatorOperation(AuthenticatorMessage message, AuthenticatorCallback callback) {
		this.message = message;
		this.callback = callback;
	}
}
