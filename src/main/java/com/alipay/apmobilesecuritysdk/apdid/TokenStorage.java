/*
 * Keeps the current apdid and token in static fields shared by the whole process, and every method
 * holds the class lock. isTokenValid checks whether the last apdid time kept by SettingsStorage is
 * still inside the one-day window.
 */
package com.alipay.apmobilesecuritysdk.apdid;

import android.content.Context;

import com.alipay.security.mobile.module.commonutils.LOG;

/**
 * 用于内存中存放当前apdid及token，并可判断距上次生成apdid是否已超过一天。
 */
public class TokenStorage {
	private static String mApdid = "";
	private static String mApdidToken = "";
	
	/** 多次启动之间apdid生成的间隔时间（一天） */
	private static final long VALIDITY_PERIOD = 86400000L;
	
	public synchronized static boolean isTokenValid(Context context){
		try {
			long now = System.currentTimeMillis();
			long lastApdidTime = SettingsStorage.getApdidValidTime(context);
			// Because of Math.abs, a stored time in the future also counts as close: a stored time
			// 1000 ms ahead gives a gap of 1000, which is still valid. Any read error falls
			// through to false.
			if (Math.abs(now - lastApdidTime) < VALIDITY_PERIOD) {
				return true;
			}
		} catch (Throwable t) {
			LOG.logException(t);
		}
		return false;
	}
	
	public synchronized static void saveApdid(ApdidStorageModel apdidStorageModel){
		// A null model leaves both cached values unchanged.
		if (apdidStorageModel != null){
			mApdid = apdidStorageModel.getApdid();
			mApdidToken = apdidStorageModel.getToken();
		}
	}
	
	public synchronized static void resetApdid(){
		mApdid = "";
		mApdidToken = "";
	}
	
	public synchronized static String getApdid(){
		return mApdid;
	}
	
	public synchronized static String getApdidToken(){
		return mApdidToken;
	}
}
