package com.ut.mini;

/**
 * The key the log streams are encrypted with: the app key, which the upload also sends as "ak", so the
 * log server can read them. "" before a key is set.
 */
public class SecretKeyProvider {

	public static String getSecretKey() {
		String appkey = UTMCStatConfig.getInstance().getAppkey();
		return appkey == null ? "" : appkey;
	}
}
