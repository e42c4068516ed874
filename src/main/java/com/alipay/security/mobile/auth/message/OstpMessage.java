package com.alipay.security.mobile.auth.message;

import com.garletra.android.framework.agent.api.OstpIn;

/**
 * 把服务端的协议报文组装成 Fido 的 OSTP 输入
 */
public class OstpMessage {

	/**
	 * @param ostpIn 服务端报文
	 * @param isCheckPolicy 只检查策略，不做注册或认证
	 * @param token 第二轮交互的参数，可为 null
	 */
	public OstpIn createMessage(String ostpIn, boolean isCheckPolicy, String token) {
		OstpIn in = new OstpIn();
		in.request = ostpIn;
		in.checkPolicyOnly = isCheckPolicy;
		in.requestParams = token;
		return in;
	}
}
