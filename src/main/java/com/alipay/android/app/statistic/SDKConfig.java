/*
 * Holds the statistics log endpoint and the key material for log encryption as static state. The
 * public key and a generated 3DES key are persisted in the common SDK preferences store, so values
 * survive restarts and override the in-code defaults.
 */
package com.alipay.android.app.statistic;

import android.text.TextUtils;



public class SDKConfig {

	public static final String LOG_LOG_VERSION = "1.0";
	public static final String LOG_API_NAME = "/sdk/log";
	public static final String LOG_API_VERSION = "1.0.0";
	public static final String HTTP_HEADER_MSP_GZIP = "msp-gzip";

	private static String logAPIUrl = "http://mcgw.example/sdklog.do";
	
	/**
	 * Fallback only: getApiPulblicKey returns the stored public_key preference when one exists,
	 * and setApiPublicKey updates both this field and that preference.
	 */
	private static String apiPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrANyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5rYGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+FI2hg4QIDAQAB";
	// 公钥。

	public static String desKey = null;

	static {
		// A failure in initialize is reported as a field error instead of propagating, so it does
		// not abort loading this class.
		try {
			initialize();
		} catch (Throwable e) {
			StatisticManager.putFieldError("tl", "SDKConfig_initialize", e);
		}
	}

	private static void initialize() throws Exception {
	}

	public static String getLogAPI() {
		return logAPIUrl;
	}
	
	public static void updataLogAPI(String url){
		logAPIUrl = url;
	}
	
	public static void setApiPublicKey(String apiPublicKey_newer){
		apiPublicKey = apiPublicKey_newer;
		PreferencesUtils.putString("alipay_std_sdk_common", "public_key", apiPublicKey_newer, false);
	}
	
	/**
	 * 读取保存的公钥，没有时使用默认公钥。
	 * @return
	 */
 	public static String getApiPulblicKey() {
 		return PreferencesUtils.getString("alipay_std_sdk_common", "public_key", apiPublicKey, false);
	}
	
 	/**
 	 * 读取保存的3DES密钥，没有时随机生成24位密钥并保存。
 	 * @return
 	 */
	public static String getDesKey() {
		// Reads the stored key on every call and overwrites the static desKey field; the empty
		// default means a key is generated only when none was stored.
		desKey = PreferencesUtils.getString("alipay_std_sdk_common", "des_key", "", false);
		
		if (TextUtils.isEmpty(desKey)) {
			// 24 characters give the 24 bytes a DESede key takes, since generateDesKey emits only
			// ASCII letters and digits.
			desKey = TriDesImpl.generateDesKey(24);
			
			PreferencesUtils.putString("alipay_std_sdk_common",
					"des_key", desKey, false);
		}
		return desKey;
 	}
	
}
