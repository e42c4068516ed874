/*
 * Stores one UserSessionInfo in a private SharedPreferences file as JSON passed through
 * CommonUtils.xorHexEncode, and reading it back reverses those steps. Saving and reading must use
 * this same encode and decode pair. Clearing removes the whole file's contents.
 */
package dorsarix.palm.android.utils;

import dorsarix.palm.android.model.UserSessionInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class SessionManager {
	private static MyLogger logger = MyLogger.getLogger(SessionManager.class.getName());
	
	public SessionManager() {
	}

	/**
	 * The file name and the single key under which the encoded session is kept.
	 */
	private static final String SM_FILE = "SM_FILE";
	private static final String SM = "SM";

	public static void saveUserSessionInfo(Context context, UserSessionInfo usi) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SM_FILE, Context.MODE_PRIVATE).edit();
		editor.putString(SM, CommonUtils.xorHexEncode(JSON.toJSONString(usi)));
		// commit writes to storage before returning, so a read right after sees the new value.
		editor.commit();
	}

	public static UserSessionInfo getUserSessionInfo(Context context) {

		String xoredUsiJsonStr = context.getSharedPreferences(SM_FILE, Context.MODE_PRIVATE).getString(SM, null);

		// A missing or empty entry gives null instead of an empty session object.
		if (!TextUtils.isEmpty(xoredUsiJsonStr)) {
			// xor还原json字符串
			String usiJsonStr = CommonUtils.xorHexDecode(xoredUsiJsonStr);
			return JSON.parseObject(usiJsonStr, UserSessionInfo.class);
		}
		return null;
	}

	/**
	 * 清空本地缓存
	 * @param context
	 */
	public static void clearUserSessionInfo(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SM_FILE, Context.MODE_PRIVATE).edit();
		// This removes every key in SM_FILE, not only SM.
		editor.clear();
		editor.commit();
	}
	
}
