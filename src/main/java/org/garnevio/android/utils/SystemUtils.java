package org.garnevio.android.utils;

import android.os.Build;

/**
 * System helpers.
 */
public class SystemUtils {

	/**
	 * The API level of the running system.
	 */
	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}
}
