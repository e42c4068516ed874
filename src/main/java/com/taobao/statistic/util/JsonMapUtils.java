/*
 * Turns JSON objects or JSON text into flat String maps. getJsonStringMap reads a key's value as
 * JSON text, parses it with parseJsonMap, and converts the result through toMap.
 */
package com.taobao.statistic.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.garnevio.android.utils.StringUtil;

public class JsonMapUtils
{
	public static String getStringOrDefault(JSONObject jsonObject, String key, String defautl)
	{
		String result = defautl;
		// A null object or empty key returns the default without a lookup; a missing key prints
		// the JSONException and also yields the default.
		if (jsonObject == null || StringUtil.isEmpty(key))
		{
			return result;
		}
		else
		{
			try
			{
				result = jsonObject.getString(key);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}
	public static Map<String, String> getJsonStringMap(JSONObject jsonObject, String key)
	{
		String jsonValue = getStringOrDefault(jsonObject, key, null);
		Map<String, String> map = parseJsonMap(jsonValue);
		return map;
	}
	public static Map<String, String> toMap(JSONObject jsonObject)
	{
		if (jsonObject == null)
		{
			return null;
		}
		else
		{
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> iter = jsonObject.keys();
			while (iter.hasNext())
			{
				String key = iter.next();
				// Entries go through MapUtils.putIfValid, so entries with empty keys are dropped.
				String value = getStringOrDefault(jsonObject, key, "");
				MapUtils.putIfValid(map, key, value);
			}
			return map;
		}
	}
	public static Map<String, String> parseJsonMap(String jsonText)
	{
		Map<String, String> map = null;
		// Empty text or unparsable JSON returns null rather than an empty map.
		if (!StringUtil.isEmpty(jsonText))
		{
			try
			{
				JSONObject jsonObject = new JSONObject(jsonText);
				map = toMap(jsonObject);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
}
