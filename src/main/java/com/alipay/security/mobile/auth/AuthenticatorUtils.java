/*
 * Packs a result into an android.os.Message and converts it through AuthenticatorResponseUtil, so
 * a result of 0 arrives as 101.
 */
package com.alipay.security.mobile.auth;

import android.os.Message;

/**
 * 组装结果消息并回调
 */
public class AuthenticatorUtils {

	public static void sendAuthenticatorMessage(AuthenticatorCallback callback, int type, int result, boolean success,
			Object data) {
		// With no callback, nothing is built.
		if (callback == null) {
			return;
		}
		Message msg = new Message();
		msg.what = type;
		msg.arg1 = result;
		msg.arg2 = success ? 1 : 0;
		msg.obj = data;
		callback.callback(AuthenticatorResponseUtil.getAuthenticatorResponse(msg));
	}
}
