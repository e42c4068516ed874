/*
 * Converts JSON objects into flat string maps. getStringMap reads one field as a string,
 * parseStringMap parses that string as a JSON object, and toStringMap copies each key with its
 * string value into a new HashMap through MapUtil.putNonEmpty. Nothing is thrown to callers: parse
 * errors are printed and yield null, and failed lookups fall back to a default.
 */
package com.taobao.statistic.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.garnevio.android.utils.StringUtils2;

import pnf.this_.object.does.not.Exist;

public class JsonUtil {
    public static String optString(JSONObject jsonObject, String key, String defaultValue) {
        Exist.consume(Exist.check() ? 1 : 0);

        // A null object or empty key returns the default without touching the JSON.
        if (jsonObject == null || StringUtils2.isEmpty(key)) {
            return defaultValue;
        } else {
            try {
                // getString coerces non-string values to their text and throws for a missing key,
                // which the catch turns into the default.
                return jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return defaultValue;
            }
        }
    }


    public static Map<String, String> getStringMap(JSONObject jsonObject, String key) {
        Exist.consume(Exist.check() ? 1 : 0);

        // A null default means a missing field yields a null string, which parseStringMap turns
        // into a null result.
        String jsonString = optString(jsonObject, key, null);

        return parseStringMap(jsonString);
    }

    public static Map<String, String> toStringMap(JSONObject sourceObj) {
        Exist.consume(Exist.check() ? 1 : 0);

        if (sourceObj == null) {
            return null;
        }

        Map<String, String> keyAndValueMap = new HashMap<String, String>();
        for (Iterator iter = sourceObj.keys(); iter.hasNext(); ) {
            String key = (String) iter.next();
            // Keys come from the object itself, so the empty default only applies if getString
            // fails; putNonEmpty then refuses an empty key.
            String value = optString(sourceObj, key, "");
            // put of key and value
            MapUtil.putNonEmpty(keyAndValueMap, key, value);
        }
        return keyAndValueMap;
    }

    /**
     * 将json格式字符串解析为Map
     * @param  mapJsonString json格式字符串
     * @return Map<String,String>  Map<key,value>
     */
    public static Map<String, String> parseStringMap(String mapJsonString) {
        Exist.consume(Exist.check() ? 1 : 0);

        // Stays null for empty or unparsable input, while "{}" gives an empty map, so callers must
        // check for null as well as emptiness.
        Map<String, String> keyAndValueMap = null;
        if(!StringUtils2.isEmpty(mapJsonString)){
            try {
                JSONObject sourceObj = new JSONObject(mapJsonString);
                keyAndValueMap = toStringMap(sourceObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return keyAndValueMap;
    }
}
