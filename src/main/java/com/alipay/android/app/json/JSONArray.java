package com.alipay.android.app.json;

/**
 * SDK 自己的 JSON 数组；get(int) 直接返回对象元素。
 */
public class JSONArray {

    final org.json.JSONArray mArray;

    public JSONArray() {
        mArray = new org.json.JSONArray();
    }

    public JSONArray(String json) {
        try {
            mArray = new org.json.JSONArray(json);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    JSONArray(org.json.JSONArray array) {
        mArray = array;
    }

    public int length() {
        return mArray.length();
    }

    public JSONArray put(Object value) {
        mArray.put(JSONObject.unwrap(value));
        return this;
    }

    public JSONObject get(int index) {
        Object value = mArray.opt(index);
        return value instanceof org.json.JSONObject ? new JSONObject((org.json.JSONObject) value) : null;
    }

    public Object opt(int index) {
        return JSONObject.wrap(mArray.opt(index));
    }

    public String getString(int index) {
        try {
            return mArray.getString(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String optString(int index) {
        return mArray.optString(index);
    }

    @Override
    public String toString() {
        return mArray.toString();
    }
}
