package com.alipay.security.mobile.util;

import android.os.Build;

/**
 * 机型判断
 */
public class CommonUtils {

	/**
	 * 三星 S6 / S6 edge（型号 SM-G920*、SM-G925*）
	 */
	public static boolean isSamSungS6() {
		String model = Build.MODEL;
		return model != null && (model.startsWith("SM-G920") || model.startsWith("SM-G925"));
	}
}
