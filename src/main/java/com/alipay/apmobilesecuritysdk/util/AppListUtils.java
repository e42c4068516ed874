/*
 * Marks which names in a comma-separated list are keys of the map, packed one bit per name, and
 * returns the version, a colon, and the Base64 of the bits.
 */
package com.alipay.apmobilesecuritysdk.util;

import com.alipay.security.mobile.module.commonutils.crypto.Base64Util;

import java.util.Map;
import java.util.Set;

public class AppListUtils {

	public static String getAppListByListAndVersion(Map<String, Integer> allAppNameMap, String cmdList, String version) {
		// A null or empty version gives ""; any other missing input gives just "version:".
		if (version == null || version.length() < 1) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(version + ":");
		if (cmdList == null || cmdList.length() < 1) {
			return sb.toString();
		}
		String[] appListArray = cmdList.split(",");
		if (appListArray == null || appListArray.length < 1) {
			return sb.toString();
		}
		if (allAppNameMap == null || allAppNameMap.size() < 1) {
			return sb.toString();
		}
		Set<String> installedAppNamesSet = allAppNameMap.keySet();
		if (installedAppNamesSet == null || installedAppNamesSet.size() < 1) {
			return sb.toString();
		}
		int i = 0;
		try {
			// Bit i is set, highest bit first in each byte, when name i is present. Example: 3
			// names with only the second present give one byte, 0x40. An exact multiple of 8 names
			// gets an extra zero byte.
			byte[] bits = new byte[((appListArray.length / 8) + 1)];
			for (int j = 0; j < bits.length; j++) {
				bits[j] = 0;
			}
			for (String app : appListArray) {
				int tmp = bits[i / 8];
				if (installedAppNamesSet.contains(app)) {
					tmp |= 128 >> (i % 8);
				}
				bits[i / 8] = (byte) (tmp & 255);
				i++;
			}
			sb.append(Base64Util.encode(bits));
		} catch (Throwable e) {

		}
		return sb.toString();
	}
}
