/*
 * Reads and writes the apdid in two encrypted stores: a JSON file in a public storage area and a
 * private shared-preferences entry. Lookups try the public copy first and fall back to the private
 * one, while writes go only to the public copy. Both stores are decrypted with the same
 * SecurityUtils seed. Every public method holds the class lock, so the compare-then-write in
 * savePublicApdid cannot interleave with a read.
 */
package com.alipay.apmobilesecuritysdk.apdid.v2;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.apdid.ApdidStorageModel;
import com.alipay.security.mobile.module.commonutils.CommonUtils;
import com.alipay.security.mobile.module.commonutils.crypto.SecurityUtils;
import com.alipay.security.mobile.module.localstorage.PublicStorage;
import com.alipay.security.mobile.module.localstorage.SharePreferenceStorage;

import java.util.Map;

import org.json.JSONObject;

import pnf.this_.object.does.not.Exist;

public class ApdidStorageV2 {
	/**
	 * Separates the apdid from its timestamp in the public value; for example, "abc`123" splits
	 * into the apdid "abc" and the time "123".
	 */
	public final static String APDID_PUBLIC_SEP = "`";
	public final static String PRIVATE_PREFS_NAME = "profiles";
	public final static String PRIVATE_KEY_NAME = "deviceid";
	public final static String PUBLIC_FILE_NAME = "deviceid_v2";
	public final static String PUBLIC_KEY_NAME = "device";
	public synchronized static String getApdid(Context context){
		String apdid = getPublicApdid(context);
		if (CommonUtils.isBlank(apdid)) {
			// The public copy is tried first, and the private store is read only when the public
			// apdid is null or blank.
			apdid = getPrivateApdid(context);
		}
		return apdid;
	}
	
	public synchronized static String getPrivateApdid(Context context){
		// The result can be null (nothing stored, or the map lacks "deviceId") or "" (unparsable
		// JSON or any thrown error), so callers should test it with isBlank.
		String apdid = "";
		try {
			String deviceId = getPrivateData(context);
			if (CommonUtils.isBlank(deviceId)) {
				apdid = null;
			} else {
				Profile profile = new Profile();
				Map<String, String> profileMap = profile.getMap(deviceId);
				if (profileMap != null) {
					apdid = profileMap.get("deviceId");
				}
			}
		} catch (Throwable t) {
		}
		return apdid;
	}
	
	public synchronized static String getPublicApdid(Context context){
		String apdid = null;
		String publicDeviceIdAndTimestamp = getDataFromPublic();
		if (!CommonUtils.isBlank(publicDeviceIdAndTimestamp)) {
			String[] publicDeviceIdAndTimestampArr = publicDeviceIdAndTimestamp.split(APDID_PUBLIC_SEP);
			// A value without the separator splits into one element and counts as absent. With
			// extra separators, only the part before the first backtick is returned.
			if (publicDeviceIdAndTimestampArr != null && publicDeviceIdAndTimestampArr.length >= 2) {
				apdid = publicDeviceIdAndTimestampArr[0];
			}
		}
		return apdid;
	}
	public synchronized static void savePublicApdid(Context context, ApdidStorageModel apdidStorageModel){
		if (apdidStorageModel != null && !CommonUtils.isBlank(apdidStorageModel.getApdid())) {
			// The write is skipped when the public copy already holds the same apdid, even if the
			// timestamp differs, so the first saved timestamp stays.
			if (apdidStorageModel.getApdid().equals(getPublicApdid(context))) {
				return ;
			}
			// getPublicApdid can read the value back only because the separator is present.
			String publicDeviceIdAndTimestamp = apdidStorageModel.getApdid() + APDID_PUBLIC_SEP + apdidStorageModel.getTimestamp();
			saveDataToPublic(publicDeviceIdAndTimestamp);
		}
	}
	
	/**
	 * Read private data from shared preferences
	 */
	private static String getPrivateData(Context context) {
		Exist.b(Exist.a() ? 1 : 0);

		// The empty default makes a missing entry return null before decryption is attempted.
		String encryptContent = SharePreferenceStorage.getDataFromSharePreference(context, PRIVATE_PREFS_NAME, PRIVATE_KEY_NAME, "");

		if (CommonUtils.isBlank(encryptContent)) {
			return null;
		}

		String decryptContent = SecurityUtils.decrypt(SecurityUtils.getSeed(), encryptContent);

		return decryptContent;
	}

	/**
	 * Read public data from the public storage area
	 */
	private static String getDataFromPublic() {
		Exist.b(Exist.a() ? 1 : 0);
		String jsonString = PublicStorage.readDataFromPublicArea(PUBLIC_FILE_NAME);
		String encryptContent = null;
		String decryptContent = null;
		try {
			// Any parse, missing-key or decrypt error is swallowed and yields null.
			JSONObject jsonObject = new JSONObject(jsonString);
			encryptContent = jsonObject.getString(PUBLIC_KEY_NAME);
			decryptContent = SecurityUtils.decrypt(SecurityUtils.getSeed(), encryptContent);
		} catch (Exception e) {
		}
		return decryptContent;
	}

	/**
	 * Write public data to the public storage area
	 */
	private static void saveDataToPublic(String content) {
		Exist.b(Exist.a() ? 1 : 0);

		if (null != content) {
			try {
				// Encryption and write errors are swallowed, so a failed save is silent and the
				// next read finds the older value or nothing.
				String encryptContent = SecurityUtils.encrypt(SecurityUtils.getSeed(), content);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(PUBLIC_KEY_NAME, encryptContent);
				PublicStorage.writeDataToPublicArea(PUBLIC_FILE_NAME, jsonObject.toString());
			} catch (Exception e) {
			}
		}
	}

}
