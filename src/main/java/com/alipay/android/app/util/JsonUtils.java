/*
 * Static helpers for JSON objects and request payloads: two ways of combining two objects, a text
 * rewrite on server data, and packing an RSA-wrapped key with 3DES-encrypted content into one
 * length-prefixed string.
 */
package com.alipay.android.app.util;

import com.alipay.android.app.encrypt.Rsa;
import com.alipay.android.app.encrypt.TriDes;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.sys.GlobalContext;

import java.util.Iterator;
import java.util.Locale;

public class JsonUtils {
    /**
     * Copies json1's keys, then json2's, so json2 wins on a shared key; null inputs are skipped. A
     * JSONException stops the copy and the partly filled object is returned.
     */
    public static JSONObject merge(JSONObject json1, JSONObject json2) {
        JSONObject merged = new JSONObject();
        try {
            JSONObject[] all = {json1, json2};
            for (JSONObject json : all) {
                if (json != null) {
                    Iterator<?> it = json.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        merged.put(key, json.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return merged;
    }

    public static JSONObject mergeByArray(JSONObject json1, JSONObject json2) {
        JSONObject merged = new JSONObject();
        try {
            JSONObject[] all = {json1, json2};
            for (JSONObject json : all) {
                if (json != null) {
                    Iterator<?> it = json.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        // On a shared key, two string values are each parsed as a JSON object and
                        // stored as a two-element array; any other pair keeps only the newer
                        // value. A string that is not object text throws, and the merge returns
                        // what it had so far.
                        if (merged.has(key)) {
                            Object old = merged.get(key);
                            Object newObj = json.get(key);
                            JSONArray array = new JSONArray();

                            if (old instanceof String && newObj instanceof String) {
                                array.put(new JSONObject((String) old));
                                array.put(new JSONObject((String) newObj));
                                merged.put(key, array);
                            } else {
                                merged.put(key, newObj);
                            }
                        } else {
                            // A key seen once keeps its raw value, even a string, so callers may
                            // get either a string or an array for the same key.
                            Object newObj = json.get(key);
                            merged.put(key, newObj);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return merged;
    }

    public static String string2Json(String serverResData) {
        // replaceAll treats the pattern as a regex and rewrites each occurrence, including ones
        // inside longer words.
        return serverResData.replaceAll("value", "values");
    }

    public static String getEncryptedData(String sKey, String content) {
        String rsaPulibKey = GlobalContext.getInstance().getConfig().getRsaPublicKey();
        String wkey = Rsa.encrypt(sKey, rsaPulibKey);
        String val = TriDes.encrypt(sKey, content);

        // Each part is preceded by its length as eight upper-case hex digits, e.g. a 172-character
        // key gives 000000AC.
        return String.format(Locale.getDefault(), "%08X%s%08X%s", wkey.length(), wkey, val.length(), val);
    }

}
