/*
 * Keeps a session-to-order map for certificate payments made through the wallet client, and turns
 * each registered session into a callback URL. When the user returns, certPayExit sends an Exit
 * action to the form listener, and the cashier's exit path takes over from there. The map lives in
 * one process-wide instance, so updateCertPaySession must run before getCallBackUrl can return a
 * non-null URL.
 */
package com.alipay.android.app;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.app.Activity;
import android.content.Context;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;

/**
 * 全屏证书支付（经钱包客户端）：记下订单串到会话号的对应和回调地址；用户从钱包回来时
 * 收银台退出这笔交易，结果由交易的结束码给出。
 */
public class CertPayManager {
	private static CertPayManager sInstance;
	private final Map<String, String> mSessions = new ConcurrentHashMap<String, String>();

	/**
	 * Lazily creates the one shared instance under the class lock, so callers that race on the
	 * first call still get the same object.
	 */
	public static synchronized CertPayManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CertPayManager();
		}
		return sInstance;
	}

	/**
	 * The map is keyed by session, not by order, so registering the same session again replaces
	 * its order key.
	 */
	public void updateCertPaySession(String orderKey, String session) {
		mSessions.put(session, orderKey);
	}

	/** 会话的回调地址；没有登记过的会话为 null。 */
	public String getCallBackUrl(String session) {
		return mSessions.containsKey(session) ? "msp://certpay/" + session : null;
	}

	/**
	 * Fires only while the weak reference still holds a listener; a null or cleared reference
	 * makes the call do nothing.
	 */
	public static void certPayExit(Activity activity, int bizId, WeakReference<FlybirdOnFormEventListener> listener) {
		if (listener != null && listener.get() != null) {
			listener.get().onEvent(new FlybirdActionType(FlybirdActionType.Type.Exit));
		}
	}
}
