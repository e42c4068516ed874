/*
 * Reads device identifiers and caches several of them in the multi-process Agoo_AppStore
 * preferences. getImei and getImsi return the cached value if one exists. Otherwise they query
 * TelephonyManager, fall back to a generated 15-character value, strip spaces, left-pad with zeros
 * to 15 characters and store the result. getLocalMacAddress stores the Wi-Fi MAC whenever one is
 * reported and otherwise returns the stored one. The Original variants read the live values
 * without any cache. Each method catches Throwable, so failures yield null or an empty map instead
 * of an exception.
 */
package org.android.agoo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Random;

import org.android.agoo.net.ConnectManager;

public class PhoneUtil {

	public static final String IMEI = "imei";
	public static final String IMSI = "imsi";
    public static final String AGOO_RELEASE_TIME = "agoo_release_time";
    public static final String MACADDRESS = "mac_address";
    

	/**
	 * Preference file shared by getImei, getImsi and getLocalMacAddress; getAndroidInfo reads the
	 * separate "AppStore" file instead.
	 */
	private static final String PREFERENCES = "Agoo_AppStore";
	
	private static final String TAG = "PhoneUtil";

	/** 
	  * 随机生成15位的IMEI 
	  */  
	private static final String generateImei() {
		// Builds exactly 15 characters from three parts. For time 1700000012345 and model "Pixel
		// 4", the parts are "12345", then "Pixel4", then four hex digits.
		StringBuffer imei = new StringBuffer();

		long time = System.currentTimeMillis();
		String currentTime = Long.toString(time);

		/** 5 characters **/
		// 时间
		imei.append(currentTime.substring(currentTime.length() - 5));

		/** 6characters **/
		// 机器型号MODEL
		StringBuffer model = new StringBuffer();
		model.append(android.os.Build.MODEL.replaceAll(" ", ""));
		// Short models are padded with '0', for example "A1" becomes "A10000", so the substring
		// below never goes out of range.
		while (model.length() < 6) {
			model.append('0');
		}
		imei.append(model.substring(0, 6));

		/** 4 characters **/
		// 随机数
		Random random = new Random(time);
		long tmp = 0;
		// Redraws until the value is at least 0x1000, which also rejects negatives, so the hex
		// string always has at least 4 digits.
		while (tmp < 0x1000) {
			tmp = random.nextLong();
		}
		imei.append(Long.toHexString(tmp).substring(0, 4));

		return imei.toString();
	}

	public static final String getImei(Context context) {
		String result = null;
		try {
			SharedPreferences sp = context.getSharedPreferences(PREFERENCES,
					Context.MODE_MULTI_PROCESS);
			String imei = sp.getString(IMEI, null);

			// An empty cached value counts as missing and triggers a fresh lookup.
			if (imei == null || imei.length() == 0) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();
				if (imei == null || imei.length() == 0) {
					imei = generateImei();
				}
				imei = imei.replaceAll(" ", "").trim();
				// Left-pads short ids, for example a 14-digit id becomes "0" plus those 14 digits;
				// longer ids are kept whole.
				while (imei.length() < 15) {
					imei = "0" + imei;
				}

				SharedPreferences.Editor editor = sp.edit();
				editor.putString(IMEI, imei);
				editor.commit();
				result = imei.trim();
			} else {
				result = imei;
			}
		} catch (Throwable t) {
			ALog.e(TAG, "getImei", t);
		}
		return result;
	}

	public static final String getImsi(Context context) {
		String imsi = null;
		try {
			SharedPreferences sp = context.getSharedPreferences(PREFERENCES,
					Context.MODE_MULTI_PROCESS);
			imsi = sp.getString(IMSI, null);

			// The same variable holds either the cached value or the freshly built one, so one
			// return covers both paths.
			if (imsi == null || imsi.length() == 0) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				imsi = tm.getSubscriberId();
				if (imsi == null || imsi.length() == 0) {
					// With no subscriber id, the IMEI generator provides a 15-character
					// substitute.
					imsi = generateImei();
				}
				imsi = imsi.replaceAll(" ", "").trim();
				while (imsi.length() < 15) {
					imsi = "0" + imsi;
				}

				SharedPreferences.Editor editor = sp.edit();
				editor.putString(IMSI, imsi);
				editor.commit();
			}
		} catch (Throwable t) {
			ALog.e(TAG, "getImsi", t);
		}
		return imsi;
	}

	public static final String getLocalMacAddress(Context context) {
		String wifiaddr = null;
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		    WifiInfo info = wifi.getConnectionInfo();
		    wifiaddr = info.getMacAddress();
		    // With no MAC reported, the last stored MAC is returned, or "" if none was ever
		    // stored.
		    if (wifiaddr == null || "".equals(wifiaddr)) { // 手机没联网。
		    	SharedPreferences sp = context.getSharedPreferences(PREFERENCES,
						Context.MODE_MULTI_PROCESS);
		    	wifiaddr = sp.getString(MACADDRESS,"");
		    } else { // 手机联网
		    	SharedPreferences sp = context.getSharedPreferences(PREFERENCES,
						Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(MACADDRESS, wifiaddr);
				editor.commit();
		    }
		} catch (Throwable t) {
			ALog.e(TAG, "getLocalMacAddress", t);
		}
		return wifiaddr;
	}
	
	public static final String getOriginalImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			imei = tm.getDeviceId();
			if (imei != null) {
				imei = imei.trim();
			}
		} catch (Throwable t) {
			ALog.e(TAG, "getOriginalImei", t);
		}
		return imei;
	}

	public static final String getOriginalImsi(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
			if (imsi != null) {
				imsi = imsi.trim();
			}
		} catch (Throwable t) {
			ALog.e(TAG, "getOriginalImsi", t);
		}
		return imsi;
	}

	public static final String getSerialNum() {
		String serialnum = null;
		try {
			// Reaches the hidden SystemProperties class by reflection and reads ro.serialno with
			// "unknown" as the default. The receiver passed to invoke is ignored because get is
			// static. Any reflection failure is swallowed and null is returned.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class );      
			serialnum = (String)( get.invoke(c, "ro.serialno", "unknown" ) );
		} catch (Throwable e) {
			// 捕获所有的异常
		}
		return serialnum;
	}
	
	public static final String getAndroidId(Context context){
		String androidId = null;
		try{
			androidId = android.provider.Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}catch(Throwable t){
			ALog.e(TAG, "getAndroidId", t);
		}
		return androidId;
	}

	public  static final LinkedHashMap<String, String> getAndroidInfo(Context context) {
		LinkedHashMap<String,String> map =new LinkedHashMap<String,String>();
		try {
			ConnectManager connectManager=new ConnectManager(context);
			String netType=connectManager.getNetType();
			SharedPreferences sp = context.getSharedPreferences("AppStore",
					Context.MODE_MULTI_PROCESS);
			// Reads the same key name as AGOO_RELEASE_TIME, defaulting to 0 when absent.
			long agooReleasetime=sp.getLong("agoo_release_time", 0);
			// A null or empty network type is reported as "unknow".
			if(TextUtils.isEmpty(netType)){
				netType = "unknow";
			}
			// The map keeps insertion order, netType first; if anything above throws, the map is
			// returned empty.
			map.put("netType", netType);
			map.put("agooReleaseTime", Long.toString(agooReleasetime));
		} catch (Throwable e) {
			// 捕获所有的异常
		}
		return map;
	}

}
