/*
 * Stand-in for the agoo push SDK's config: the connection header fields (a new mutable map each call).
 */
package org.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.agoo.TaobaoRegister;

import java.util.HashMap;
import java.util.Map;

public class Config {

    public static Map<String, String> getConnectHeader(Context context) {
        SharedPreferences settings = TaobaoRegister.settings(context);
        Map<String, String> header = new HashMap<String, String>();
        header.put("appKey", settings.getString("appKey", ""));
        header.put("deviceId", settings.getString("deviceId", ""));
        header.put("packageName", context.getPackageName());
        return header;
    }
}
