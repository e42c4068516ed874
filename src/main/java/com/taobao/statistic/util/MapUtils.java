/*
 * putIfValid stores the pair only when the map is non-null and the key is non-empty, and returns
 * whether it stored; null values are still stored.
 */
package com.taobao.statistic.util;

import java.util.Map;

import org.garnevio.android.utils.StringUtil;

public class MapUtils
{
	public static boolean putIfValid(Map<String, String> map, String key, String value)
	{
		if (map == null || StringUtil.isEmpty(key))
		{
			return false;
		}
		map.put(key, value);
		return true;
	}
}
