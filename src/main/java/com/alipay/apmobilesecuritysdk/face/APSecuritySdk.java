/*
 * The device-token facade that the login SDK and the cashier call. initToken runs SecureSdk (and so
 * ApdidManager) with the caller's map and the environment, on the caller's thread when async is "0",
 * otherwise on a new thread, then hands the result to the optional listener. getTokenResult never
 * returns null: the apdid comes from memory or else from storage (null while neither holds one), the
 * umid token from UmidSdkWrapper.
 */
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.apdid.TokenStorage;
import com.alipay.apmobilesecuritysdk.apdid.v2.ApdidStorageV2;
import com.alipay.security.mobile.module.commonutils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class APSecuritySdk {
	private static APSecuritySdk instance = null;
	private Context mContext;

	/**
	 * initToken的结果回调
	 */
	public interface InitResultListener {
		void onResult(TokenResult result);
	}

	public static class TokenResult {
		public String apdid;
		public String apdidToken;
		public String umidToken;
	}

	/**
	 * 单例，保留最近一次传入的 context
	 */
	public static synchronized APSecuritySdk getInstance(Context context) {
		if (instance == null) {
			instance = new APSecuritySdk();
		}
		instance.mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		return instance;
	}

	/**
	 * 初始化apdid token
	 * 
	 * @param env 环境：0线上，1预发，2测试
	 * @param args tid、utdid、umid；async为"0"时同步执行
	 */
	public void initToken(int env, Map<String, String> args, final InitResultListener listener) {
		final Map<String, String> params = new HashMap<String, String>();
		if (args != null) {
			params.putAll(args);
		}
		params.put("env", String.valueOf(env));
		Runnable task = new Runnable() {
			@Override
			public void run() {
				SecureSdk.getApdidToken(mContext, params);
				if (listener != null) {
					listener.onResult(getTokenResult());
				}
			}
		};
		if ("0".equals(params.get("async"))) {
			task.run();
		} else {
			new Thread(task).start();
		}
	}

	public TokenResult getTokenResult() {
		TokenResult result = new TokenResult();
		result.apdid = TokenStorage.getApdid();
		if (CommonUtils.isBlank(result.apdid)) {
			result.apdid = ApdidStorageV2.getApdid(mContext);
		}
		// 空串也按没有apdid处理，调用方（AppInfo）据此重试
		if (CommonUtils.isBlank(result.apdid)) {
			result.apdid = null;
		}
		result.apdidToken = TokenStorage.getApdidToken();
		result.umidToken = UmidSdkWrapper.getInstance(mContext).getSecurityToken();
		return result;
	}

	public String getApdidToken() {
		return TokenStorage.getApdidToken();
	}
}
