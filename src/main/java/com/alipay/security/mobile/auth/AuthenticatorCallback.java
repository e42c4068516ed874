/*
 * AuthenticatorUtils calls this once for each result it sends.
 */
package com.alipay.security.mobile.auth;

import com.alipay.security.mobile.auth.message.AuthenticatorResponse;

/**
 * 认证器操作结果回调
 */
public interface AuthenticatorCallback {
	void callback(AuthenticatorResponse response);
}
