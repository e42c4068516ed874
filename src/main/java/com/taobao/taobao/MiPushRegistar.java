/*
 * Decides whether Xiaomi push may be used and manages its registration. checkDevice requires a
 * Xiaomi brand and the com.xiaomi.xmsf package at version 105 or later, and reports the outcome
 * through ReportClient and UTHelper. register resends a stored registration ID when Agoo is
 * registered, and otherwise starts MiPushClient registration on a new thread; unregister clears it
 * on a new thread. Every path reads or removes the regid stored under "xiaomi_regid" in the
 * "pref_xiaomi" preferences.
 */
package com.taobao.taobao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Map;

import org.android.Config;
import org.android.agoo.AgooSettings;
import org.android.agoo.common.UTHelper;
import org.android.agoo.intent.IntentUtil;
import org.android.agoo.net.async.ReportClient;

public class MiPushRegistar {

	private static final String TAG = "MiPushRegistar";
	private static final String PACKAGE_XIAOMI = "com.xiaomi.xmsf";

	/**
	 * Lowercased once so it can be compared with the lowercased Build.BRAND, which is read once at
	 * class load.
	 */
	private static final String XIAOMI = "Xiaomi".toLowerCase();
	private static String phoneBrand = Build.BRAND;
	
	public static boolean checkDevice(Context context){
    	boolean flag = false;
    	try{
    		PackageManager pm = context.getPackageManager();
        	if(TextUtils.equals(XIAOMI, phoneBrand.toLowerCase())){
        		PackageInfo localPackageInfo = pm.getPackageInfo(PACKAGE_XIAOMI, 4);
        		// A version 104 package disables; 105 or higher enables and adds versionCode to
        		// the reported map. A missing package makes getPackageInfo throw, which lands in
        		// the catch and also reports disable.
        		if (localPackageInfo == null || localPackageInfo.versionCode < 105) {
        			flag = false;
        			ReportClient mipushClient  = new ReportClient(context, "disableMipush");	
					Map<String, String> map = Config.getConnectHeader(context);
					mipushClient.postData(map);
					UTHelper.generateMiPushMsg(context, "disableMipush", null);
        			Log.d(TAG, "MiPushRegistar checkDevice flag=" + flag);
        		}else{
        			flag = true;
        			ReportClient mipushClient  = new ReportClient(context, "enableMipush");	
					Map<String, String> map = Config.getConnectHeader(context);
					map.put("versionCode", Integer.toString(localPackageInfo.versionCode));
					mipushClient.postData(map);
					UTHelper.generateMiPushMsg(context, "enableMipush", Integer.toString(localPackageInfo.versionCode));
        			Log.d(TAG, "MiPushRegistar checkDevice flag=" + flag);
        		}
        	}else{
    			flag = false;
    			ReportClient mipushClient  = new ReportClient(context, "disableMipush");	
				Map<String, String> map = Config.getConnectHeader(context);
				mipushClient.postData(map);
				UTHelper.generateMiPushMsg(context, "disableMipush", null);
    			Log.d(TAG, "MiPushRegistar checkDevice flag=" + flag);
    		}
    	}catch(Throwable t){
			flag = false;
			ReportClient mipushClient  = new ReportClient(context, "disableMipush");	
			Map<String, String> map = Config.getConnectHeader(context);
			mipushClient.postData(map);
			UTHelper.generateMiPushMsg(context, "disableMipush", null);
			Log.d(TAG, "MiPushRegistar checkDevice error=" + t);
			Log.d(TAG, "MiPushRegistar checkDevice flag=" + flag);
		}
    	
    	
    	return flag;
	}
	
	public static void register(final Context context, final String XIAOMI_ID, final String XIAOMI_KEY) {
		try{
			Log.d(TAG, "mipush register begin...........");
			// With Agoo registered and a token stored, the saved regId is sent through IntentUtil
			// with the argument "1", and no new registration starts.
			if(AgooSettings.isRegistered(context)  && hasMiPushDeviceToken(context)){
				SharedPreferences sp = context.getSharedPreferences("pref_xiaomi", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
				String regId = sp.getString("xiaomi_regid", "");
				Log.d(TAG, "mipush register report...........regId=" + regId);
				if(!TextUtils.isEmpty(regId)){
					IntentUtil.sendOtherChannel(context, regId, "1");
					return;
				}
			}
			Runnable thread = new Runnable() {
	            public void run() {
	            	registerMiPush(XIAOMI_ID, XIAOMI_KEY, context);
	            }
	        };
	        // Registration runs off the caller's thread; errors there are logged in
	        // registerMiPush, while errors in register itself are ignored.
	        new Thread(thread).start();
		}catch(Throwable t){
		}
	}
	
	private static void registerMiPush(String XIAOMI_ID, String XIAOMI_KEY, Context context) {
		// Registers again when no regid is stored or AgooSettings reports a registration timeout;
		// otherwise it does nothing.
		if(!hasMiPushDeviceToken(context) || AgooSettings.hasRegisterTimeout(context)){
			try {
				MiPushClient.registerPush(context, XIAOMI_ID, XIAOMI_KEY);
			} catch (Throwable t) {
				Log.d(TAG, "registerMiPush handleRegistrar error=" + t);
			}
		}
	}

	/**
	 * An empty stored value, or any failure reading the preferences, counts as no token.
	 */
	public static boolean hasMiPushDeviceToken(Context context) {
		try {
			SharedPreferences sp = context.getSharedPreferences("pref_xiaomi", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
			String deviceId = sp.getString("xiaomi_regid", "");
			if(!TextUtils.isEmpty(deviceId)){
				return true;
			}
		} catch (Throwable t) {
		}
		return false;
	}
	
	public static void unregister(final Context context) {
		try {
			Runnable thread = new Runnable() {
	            public void run() {
	            	MiPushClient.unregisterPush(context);
	            	SharedPreferences sp = context.getSharedPreferences("pref_xiaomi", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
	    	    	SharedPreferences.Editor editor = sp.edit();
					editor.remove("xiaomi_regid");
					// commit writes synchronously on this background thread, so
					// hasMiPushDeviceToken reports no token once it finishes.
					editor.commit();
	            }
	        };
	        new Thread(thread).start();
		} catch (Throwable t) {
			Log.d(TAG, "MiPush unregister error="+t);
		}
	}
}
