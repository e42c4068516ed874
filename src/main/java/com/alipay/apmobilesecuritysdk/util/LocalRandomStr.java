/*
 * Returns a random string per install kept in shared preferences. When the stored value is blank,
 * it is created as the SHA-1 of a random UUID and stored.
 */
package com.alipay.apmobilesecuritysdk.util;

import android.content.Context;

import com.alipay.security.mobile.module.commonutils.CommonUtils;
import com.alipay.security.mobile.module.commonutils.crypto.DigestUtil;
import com.alipay.security.mobile.module.localstorage.SharePreferenceStorage;

import java.util.UUID;

/**
 * 本地随机数生成类
 */
public class LocalRandomStr {
	private static final String RANDOM_APDID_FILE_NAME = "alipay_vkey_random";
	private static final String RANDOM_APDID_KEY_NAME = "random";

	public static String getRandomStr(Context context) {
		String randomStr = SharePreferenceStorage.getDataFromSharePreference(context, RANDOM_APDID_FILE_NAME,
				RANDOM_APDID_KEY_NAME, "");
		// Later calls read back the stored value, so the string stays the same until the
		// preference is cleared.
		if (CommonUtils.isBlank(randomStr)) {
			randomStr = DigestUtil.sha1ByString(UUID.randomUUID().toString());
			SharePreferenceStorage.writeDataToSharePreference(context, RANDOM_APDID_FILE_NAME, RANDOM_APDID_KEY_NAME,
					randomStr);
		}

		return randomStr;
	}
}
