/*
 * Obtains a device token from a bound service and caches it in the "pref_cmns" preferences.
 * checkDevice decides from version properties whether the device qualifies. register starts a
 * background thread that binds the service only while no token is cached, stores the returned
 * token under "cmns_device_token" and forwards it through IntentUtil. hasCmnsDeviceToken reads
 * that cache, and unregister clears it so the next register binds again.
 */
package com.taobao.yunos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.pnf.dex2jar;
import com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK;

import java.math.BigDecimal;

import org.android.agoo.intent.IntentUtil;

public class CmnsRegistar {
	private static final String TAG = "CmnsRegistar";

	public static boolean checkDevice(Context context) {
		try {
			String sdkVersion = System.getProperty("ro.yunos.version");
			if(!TextUtils.isEmpty(sdkVersion)){
				// Only the first three characters are compared, so "3.0.1" becomes 3.0, which
				// passes. A value shorter than three characters or not numeric throws and falls
				// through to false.
				sdkVersion = sdkVersion.substring(0, 3);
				BigDecimal b = new BigDecimal(sdkVersion);
				// Passes if the VM name contains "lemur" or the truncated version is at least 2.9
				// (compareTo returning 1 or 0). For example, "2.8.x" gives 2.8 and fails unless
				// the VM name matches.
				if(System.getProperty("java.vm.name") != null && System.getProperty("java.vm.name").toLowerCase().contains("lemur")|| (sdkVersion != null
						&& (b.compareTo(new BigDecimal(String.valueOf(2.9))) == 1
								|| b.compareTo(new BigDecimal(String.valueOf(2.9))) == 0)
								)){
					Log.d(TAG, "yunos.version=" + System.getProperty("ro.yunos.version") + "............");
					return true;
				}
			}else{
				Log.d(TAG, "cmns version="+sdkVersion);
			}
		}catch(Throwable t){
			Log.d(TAG, "cmns checkDevice error="+t);
		}
		return false;
	}

	public static void register(final Context context) {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				registerCMNS(context);
			}

		};
		// Runs on a new thread so the caller is not blocked; the token itself arrives later
		// through the ServiceConnection callback.
		new Thread(task).start();
	}

	private static void registerCMNS(final Context context) {
		// A cached token skips the bind entirely, so the service is asked only once until
		// unregister removes the key.
		if(!hasCmnsDeviceToken(context)){
			try {
				Intent mIntent = new Intent("com.yunos.CmnsService");
				context.bindService(mIntent, new ServiceConnection() {

					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
						dex2jar.b(dex2jar.a() ? 1 : 0);
						Log.d(TAG, "cmns register pack["+name.getPackageName()+"]");

						try {
							CmnsClientSDK cmnsService = CmnsClientSDK.Stub.asInterface(service);
							if (cmnsService != null) {
								String id = cmnsService.getDeviceToken();
								// An empty token leaves the cache untouched, so a later register
								// call will bind and ask again.
								if(!TextUtils.isEmpty(id)){
									Log.d(TAG, "cmns register id["+id+"]");
									SharedPreferences settings = context.getSharedPreferences("pref_cmns", 4);
									SharedPreferences.Editor editor = settings.edit();
									if(!TextUtils.isEmpty(id))
										editor.putString("cmns_device_token", id);
									editor.commit();
									
									IntentUtil.sendOtherChannel(context, id, "3");
								}
							}
						} catch (Throwable t) {
							Log.w(TAG, "onServiceConnected", t);
						} finally {
							// Unbinding in finally releases the one-shot connection whether or not
							// the token was read, stored or forwarded.
							context.unbindService(this);
						}
					}

					@Override
					public void onServiceDisconnected(ComponentName name) {
						dex2jar.b(dex2jar.a() ? 1 : 0);
						Log.d(TAG, "cmnsDisconnected pack["+name.getPackageName()+"]");
					}
				},
						Context.BIND_AUTO_CREATE);
		
			}catch(Throwable t){
				Log.d(TAG, "cmns handleRegistration error="+t);
			}
		}
	}
	
	public static boolean hasCmnsDeviceToken(Context context){
		try{
			SharedPreferences settings = context.getSharedPreferences("pref_cmns", 4);
			String deviceId = settings.getString("cmns_device_token", "");
			if(!TextUtils.isEmpty(deviceId)){
				return true;
			}
		}catch(Throwable t){
			
		}
		// A missing or empty token, or any failure reading the preferences, reports false.
		return false;
	}
	
	public static void unregister(final Context context){
		try{
			SharedPreferences settings = context.getSharedPreferences("pref_cmns", 4);
			SharedPreferences.Editor edtior = settings.edit();
			edtior.remove("cmns_device_token");
			edtior.commit();
		}catch(Throwable t){
			Log.d(TAG, "MiPush unregister error="+t);
		}
	}
}
