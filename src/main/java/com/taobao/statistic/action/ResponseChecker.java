/*
 * Decides whether a server response reports success: the text must parse as a JSON object whose
 * "success" field holds exactly the string "success".
 */
package com.taobao.statistic.action;

import org.json.JSONException;
import org.json.JSONObject;
import org.garnevio.android.utils.StringUtils2;

import pnf.this_.object.does.not.Exist;

public class ResponseChecker {

    public static boolean isSuccess(String responseText) {
        Exist.consume(Exist.check() ? 1 : 0);

        try {
            JSONObject json = new JSONObject(responseText);

            if (json.has("success")) {
                String value = json.getString("success");
                // A missing field, any other value, or unparsable text (the JSONException is
                // printed) falls through to false.
                if (!StringUtils2.isEmpty(value) && value.equals("success")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
