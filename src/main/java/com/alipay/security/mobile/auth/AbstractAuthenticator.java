/*
 * Subclasses supply the hardware steps. Callers run an operation through process, which picks
 * doRegister, doAuthenticate or doDeregister by message type, while init, the queries, cancel and
 * release are called directly.
 */
package com.alipay.security.mobile.auth;

import android.content.Context;

import com.alipay.security.mobile.auth.message.AuthenticatorMessage;

/**
 * 硬件认证器（如指纹）的基类：初始化、设备 id、注册、认证、注销和状态查询
 */
public abstract class AbstractAuthenticator {
	protected Context context;

	/**
	 * @return 100 成功，其余为错误码
	 */
	public abstract int init(Context context, AuthenticatorCallback callback, String utdid);

	public abstract String getDeviceId();

	protected abstract void doRegister(AuthenticatorMessage message, AuthenticatorCallback callback);

	protected abstract void doAuthenticate(AuthenticatorMessage message, AuthenticatorCallback callback);

	protected abstract void doDeregister(AuthenticatorMessage message, AuthenticatorCallback callback);

	public abstract void cancel();

	public abstract void release();

	public abstract int checkUserStatus(String message);

	public abstract int registedFingerPrintNumber();

	public abstract AuthInfo getAuthInfo();

	/**
	 * 按消息类型执行注册、认证或注销；其他类型以 101 回调
	 */
	public void process(AuthenticatorMessage message, AuthenticatorCallback callback) {
		switch (message.getType()) {
		// Each branch hands the same callback to the subclass, which then reports the outcome.
		case AuthenticatorMessage.TYPE_REGISTER:
			doRegister(message, callback);
			break;
		case AuthenticatorMessage.TYPE_AUTHENTICATE:
			doAuthenticate(message, callback);
			break;
		case AuthenticatorMessage.TYPE_DEREGISTER:
			doDeregister(message, callback);
			break;
		default:
			// TYPE_INIT and any unknown type land here: the callback gets result 101, success
			// false and no data, and a null callback gets nothing.
			AuthenticatorUtils.sendAuthenticatorMessage(callback, message.getType(), 101, false, null);
		}
	}
}
