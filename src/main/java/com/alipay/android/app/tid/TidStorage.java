/*
 * Singleton front for the tid: save stamps the current time and persists through TidInfo with the
 * context from GlobalContext, and getTid reads the value back through TidInfo.getTidInfo.
 */
package com.alipay.android.app.tid;

import com.alipay.android.app.sys.GlobalContext;

/**
 * 服务端下发的 tid 和 client_key 的存取，存在 TidInfo（数据库按 IMSI+IMEI 分行）里。
 */
public class TidStorage {
	private static final TidStorage sInstance = new TidStorage();

	public static TidStorage getInstance() {
		return sInstance;
	}

	public void save(String tid, String clientKey) {
		TidInfo.createTid(tid, clientKey, System.currentTimeMillis()).save(GlobalContext.getInstance().getContext());
	}

	/** 本机的 tid，没有时为空串。 */
	public String getTid() {
		try {
			// Exceptions while loading are swallowed too, so callers get a string in every case.
			String tid = TidInfo.getTidInfo().getTid();
			return tid == null ? "" : tid;
		} catch (Exception e) {
			return "";
		}
	}
}
