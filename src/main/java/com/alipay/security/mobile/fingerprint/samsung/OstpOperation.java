/*
 * Runs a Fido OSTP request for one authenticator message and reports the outcome through the
 * callback. run sends the message data to Fido and wraps the reply, or its absence, in a
 * TaskResult. ResultUtils then decides success and the result code.
 */
package com.alipay.security.mobile.fingerprint.samsung;

import com.alipay.security.mobile.auth.AuthenticatorCallback;
import com.alipay.security.mobile.auth.AuthenticatorUtils;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;
import com.garletra.android.framework.agent.Fido;
import com.garletra.android.framework.agent.api.ResultType;

/**
 * 把消息的报文作为 OSTP 请求交给 Fido，并以结果码（100 + ResultType 序号）回调：
 * 成功时带回给服务端的报文，失败时带错误信息。Fido 没有返回（未初始化或服务异常）按 FAILURE 处理。
 */
abstract class OstpOperation extends SamsungFingerPrintsOperation implements Runnable {

	OstpOperation(AuthenticatorMessage message, AuthenticatorCallback callback) {
		super(message, callback);
	}

	@Override
	public void run() {
		// The message data is sent with false as the second argument.
		Fido.Response response = sendOstpMessage(message.getData(), false);
		ResultUtils.TaskResult taskResult = response == null ? new ResultUtils.TaskResult(ResultType.FAILURE)
				: new ResultUtils.TaskResult(response.status(), response.message(), response.syncedRegTokens());
		ResultUtils resultUtils = new ResultUtils();
		// Any status other than FAILED counts as success here.
		boolean success = resultUtils.resolveResult(taskResult) != ResultUtils.Status.FAILED;
		// The result code comes from the task's status. On success, Fido's own message is passed
		// on; otherwise the error text that resolveResult left in resultUtils is passed.
		AuthenticatorUtils.sendAuthenticatorMessage(callback, message.getType(),
				ResultUtils.getResult(taskResult.getResultStatus()), success,
				success ? response.message() : resultUtils.getErrorMessage());
	}
}
