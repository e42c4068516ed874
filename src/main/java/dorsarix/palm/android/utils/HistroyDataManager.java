/*
 * Keeps small persistent values in private SharedPreferences files, writing strings through
 * CommonUtils.xorHexEncode and reading them through xorHexDecode. Past login names and recharged
 * phone numbers are each stored as one encoded JSON array under a key, newest first and without
 * duplicates. Saving a login name also records it as the current user. The user's main number
 * lives in a preferences file named after that stored current-user value, so a login name must be
 * saved before saveUserMainNum or getUserMainNum are used.
 */
package dorsarix.palm.android.utils;

import dorsarix.palm.android.app.DorsaRixApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class HistroyDataManager {

	public final static String APP_FILE = "APP_FILE";
	public final static String KEY_DEVICEID = "KEY_DEVICEID";
	private final static String LOGIN_USER_NAME_FILE = "LOGIN_USER_NAME_FILE";
	private final static String LOGIN_USER_NAMES = "LOGIN_USER_NAMES";
	private static final String CURRENT_LOGIN_USER_NAME = "CURRENT_LOGIN_USER_NAME";

	private final static String CHARGE_HISTORY_NUM_FILE = "CHARGE_HISTORY_NUM_FILE";
	private final static String CHARGE_HISTORY_NUM = "CHARGE_HISTORY_NUM";

	private final static String USER_HISTORY_NUM = "USER_HISTORY_NUM";

	/**
	 * The default value is also passed through xorHexDecode, not returned directly.
	 */
	public static String getUserPref(String fileKey, String key, String defaultValue) {
		SharedPreferences share = DorsaRixApplication.mAppContext.getSharedPreferences(fileKey, Context.MODE_PRIVATE);
		return CommonUtils.xorHexDecode(share.getString(key, defaultValue));
	}

	public static void setUserPref(String fileKey, String key, String value) {
		DorsaRixApplication.mAppContext.getSharedPreferences(fileKey, Context.MODE_PRIVATE).edit()
				.putString(key, CommonUtils.xorHexEncode(value)).commit();
	}

	public static void saveLoginHistroyUserName(Context context, String userName) {
		saveListDataXML(context, LOGIN_USER_NAME_FILE, LOGIN_USER_NAMES, userName);
	}

	public static List<String> getLoginHistroyUserNames(Context context) {
		return getXMLListData(context, LOGIN_USER_NAME_FILE, LOGIN_USER_NAMES);
	}

	/**
	 * Returns the value as stored, in the encoded form written by saveListDataXML, or null if no
	 * login name was ever saved.
	 */
	public static String getCurrentLoginUserNames(Context context) {
		String currentLoginUserName = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_USER_NAME_FILE, Context.MODE_PRIVATE);
		currentLoginUserName = sharedPreferences.getString(CURRENT_LOGIN_USER_NAME, null);
		return currentLoginUserName;
	}

	public static void saveChargeHistoryNum(Context context, String phoneNum) {
		saveListDataXML(context, CHARGE_HISTORY_NUM_FILE, CHARGE_HISTORY_NUM, phoneNum);
	}

	public static List<String> getChargeHistoryNums(Context context) {
		return getXMLListData(context, CHARGE_HISTORY_NUM_FILE, CHARGE_HISTORY_NUM);
	}

	/**
	 * Moves data to the front of the list, adding it if absent, so an entry never appears twice;
	 * for example, stored [b, a] becomes [a, b] after saving a, and [c, b, a] after saving c. The
	 * list has no size limit. For the login-name key, data also becomes the current user.
	 */
	public static void saveListDataXML(Context context, String xmlName, String key, String data) {

		Editor edit = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE).edit();
		List<String> list = getXMLListData(context, xmlName, key);
		if (list == null) {
			list = new ArrayList<String>();
		}
		// The loop returns right after changing the list, so iteration never goes on over the
		// modified list.
		for (String pData : list) {
			if (data.equals(pData)) {
				if (LOGIN_USER_NAMES.equals(key)) {
					edit.putString(CURRENT_LOGIN_USER_NAME, CommonUtils.xorHexEncode(data));
				}
				list.remove(data);
				list.add(0, data);
				String strJson = JSON.toJSONString(list);
				edit.putString(key, CommonUtils.xorHexEncode(strJson));
				edit.commit();
				return;
			}
		}
		// Not found: the entry is prepended, and for login names the same commit also stores it as
		// the current user.
		list.add(0, data);
		String strJson = JSON.toJSONString(list);
		edit.putString(key, CommonUtils.xorHexEncode(strJson));
		if (LOGIN_USER_NAMES.equals(key)) {
			edit.putString(CURRENT_LOGIN_USER_NAME, CommonUtils.xorHexEncode(data));
		}
		edit.commit();
	}

	/**
	 * Returns null, not an empty list, when the key was never written, so callers must check for
	 * null.
	 */
	public static List<String> getXMLListData(Context context, String xmlName, String key) {
		List<String> list = null;
		SharedPreferences sp = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
		String strJson = sp.getString(key, null);
		if (strJson != null) {
			strJson = CommonUtils.xorHexDecode(strJson);
			list = JSON.parseArray(strJson, String.class);
		}

		return list;
	}

	public static void saveUserMainNum(Context context, Long mainNum) {
		// The file name comes from getCurrentLoginUserNames, so each current user has their own
		// file holding the main number.
		SharedPreferences xml = context.getSharedPreferences(getCurrentLoginUserNames(context), Context.MODE_PRIVATE);
		Editor edit = xml.edit();
		edit.putString(USER_HISTORY_NUM, CommonUtils.xorHexEncode(Long.toString(mainNum)));
		edit.commit();
	}

	public static long getUserMainNum(Context context) {
		String mainNum = null;
		SharedPreferences xml = context.getSharedPreferences(getCurrentLoginUserNames(context), Context.MODE_PRIVATE);
		mainNum = xml.getString(USER_HISTORY_NUM, null);
		// An absent or empty value gives 0. Otherwise the decoded text is parsed, so a stored
		// encoding of 13800000000 returns 13800000000, and non-numeric text throws
		// NumberFormatException.
		return TextUtils.isEmpty(mainNum) ? 0 : Long.parseLong(CommonUtils.xorHexDecode(mainNum));
	}
}
