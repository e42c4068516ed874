package com.alipay.security.mobile.auth;

import android.os.Message;

import com.alipay.security.mobile.auth.message.AuthenticatorResponse;

/**
 * Message 转认证器结果：what 为操作类型，arg1 为结果码，arg2 为 1 时成功，obj 为报文。
 * 没有结果码的消息（如 new Message()）按 101（错误）处理。
 */
public class AuthenticatorResponseUtil {

	public static AuthenticatorResponse getAuthenticatorResponse(Message msg) {
		int result = msg.arg1 == 0 ? 101 : msg.arg1;
		return new AuthenticatorResponse(msg.what, result, msg.arg2 == 1, msg.obj == null ? null : msg.obj.toString());
	}
}
