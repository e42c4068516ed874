/*
 * Turns a flat JSON object text into a String-to-String map, or returns null when the text cannot
 * be parsed.
 */
package com.alipay.apmobilesecuritysdk.apdid.v2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pnf.this_.object.does.not.Exist;

public class Profile {
	/**
	 * 把JSON串转化成Map，解析失败时返回null
	 */
	public Map<String, String> getMap(String jsonString) {
		Exist.b(Exist.a() ? 1 : 0);
		JSONObject jsonObject;
		Map<String, String> resultMap = null;
		try {   
			jsonObject = new JSONObject(jsonString);  
			Iterator<?> keyIter = jsonObject.keys();
			resultMap = new HashMap<String, String>();
			while (keyIter.hasNext()) {
				String key = (String) keyIter.next();
				// Each value is cast to String, so a number or nested object throws
				// ClassCastException. The JSONException handler does not catch it, and it reaches
				// the caller.
				String value = (String) jsonObject.get(key);
				resultMap.put(key, value);
			}
		} catch (JSONException e) { 
			resultMap = null;
		}
		return resultMap;
	}

}
