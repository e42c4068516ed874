package com.alipay.android.app.json;

import java.util.Iterator;

/**
 * SDK 自己的 JSON 对象：包装 org.json，异常为非受检的 JSONException。
 * 空串按空对象处理（服务端可能不带 data）；单字母方法是混淆后调用方使用的别名。
 */
public class JSONObject {

    final org.json.JSONObject mJson;

    public JSONObject() {
        mJson = new org.json.JSONObject();
    }

    public JSONObject(String json) {
        try {
            mJson = (json == null || json.trim().length() == 0) ? new org.json.JSONObject()
                    : new org.json.JSONObject(json);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    JSONObject(org.json.JSONObject json) {
        mJson = json;
    }

    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).mJson;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).mArray;
        }
        if (value instanceof com.alibaba.fastjson.JSON) {
            try {
                String text = value.toString();
                return text.startsWith("[") ? new org.json.JSONArray(text) : new org.json.JSONObject(text);
            } catch (org.json.JSONException e) {
                throw new JSONException(e);
            }
        }
        return value;
    }

    public boolean has(String key) {
        return mJson.has(key);
    }

    public int length() {
        return mJson.length();
    }

    public Object opt(String key) {
        return wrap(mJson.opt(key));
    }

    public Object get(String key) {
        try {
            return wrap(mJson.get(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String getString(String key) {
        try {
            return mJson.getString(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public int getInt(String key) {
        try {
            return mJson.getInt(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public boolean getBoolean(String key) {
        try {
            return mJson.getBoolean(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("not an object: " + key);
    }

    /** 宽松：没有或不是数组时返回 null，调用方自己判空。 */
    public JSONArray getJSONArray(String key) {
        return optJSONArray(key);
    }

    public String optString(String key) {
        return mJson.optString(key);
    }

    public String optString(String key, String fallback) {
        return mJson.optString(key, fallback);
    }

    public int optInt(String key) {
        return mJson.optInt(key);
    }

    public int optInt(String key, int fallback) {
        return mJson.optInt(key, fallback);
    }

    public long optLong(String key) {
        return mJson.optLong(key);
    }

    public boolean optBoolean(String key) {
        return mJson.optBoolean(key);
    }

    public boolean optBoolean(String key, boolean fallback) {
        return mJson.optBoolean(key, fallback);
    }

    /** 值为对象或对象文本时都返回对象。 */
    public JSONObject optJSONObject(String key) {
        Object value = mJson.opt(key);
        if (value instanceof String && ((String) value).trim().startsWith("{")) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                return null;
            }
        }
        return value instanceof org.json.JSONObject ? new JSONObject((org.json.JSONObject) value) : null;
    }

    public JSONArray optJSONArray(String key) {
        Object value = mJson.opt(key);
        return value instanceof org.json.JSONArray ? new JSONArray((org.json.JSONArray) value) : null;
    }

    public Iterator<String> keys() {
        return mJson.keys();
    }

    public JSONObject put(String key, Object value) {
        try {
            mJson.put(key, unwrap(value));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return this;
    }

    public JSONObject put(String key, int value) {
        return put(key, Integer.valueOf(value));
    }

    public JSONObject put(String key, long value) {
        return put(key, Long.valueOf(value));
    }

    public JSONObject put(String key, boolean value) {
        return put(key, Boolean.valueOf(value));
    }

    public Object remove(String key) {
        return wrap(mJson.remove(key));
    }

    /** 转成 fastjson 对象交给模板引擎。 */
    public com.alibaba.fastjson.JSONObject getJSONObject() {
        return com.alibaba.fastjson.JSON.parseObject(toString());
    }

    public String toJSONString() {
        return toString();
    }

    @Override
    public String toString() {
        return mJson.toString();
    }

    // 混淆别名
    public boolean a(String key) {
        return has(key);
    }

    public boolean a(String key, boolean fallback) {
        return optBoolean(key, fallback);
    }

    public JSONObject a(String key, JSONObject value) {
        return put(key, value);
    }

    public boolean b(String key) {
        return getBoolean(key);
    }

    public JSONObject b(String key, Object value) {
        return put(key, value);
    }

    public JSONObject b(String key, int value) {
        return put(key, value);
    }

    public JSONObject b(String key, boolean value) {
        return put(key, value);
    }

    public String c(String key) {
        return getString(key);
    }

    public int d(String key) {
        return getInt(key);
    }

    public JSONObject i(String key) {
        return optJSONObject(key);
    }
}
