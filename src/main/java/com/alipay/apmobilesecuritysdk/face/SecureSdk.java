/*
 * Entry point that builds a new ApdidManager for each call and returns what initApdid yields for
 * the given map; the class lock serializes callers.
 */
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.apdid.ApdidManager;

import java.util.Map;

public class SecureSdk {
	/**
	 * getApdidToken的上层调用，返回token。
	 */
	public synchronized static String getApdidToken(Context context, Map<String,String> aPDIDTokenStr) {
		ApdidManager apdidManager = new ApdidManager(context);
		return apdidManager.initApdid(aPDIDTokenStr);
	}
}
