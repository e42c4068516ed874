/*
 * Stand-in for the SecurityGuard device-security (UMID) SDK. The umid token is made once per install (a
 * random id kept in the private prefs "standin_umid") by the first initAsync, and kept for
 * getSecurityToken; initAsync reports it to the listener at once, on the caller's thread (result code 200; an env
 * outside 0..2 gives no token and code -1). sendLoginResult keeps the last nick reported.
 */
package com.taobao.dp;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.dp.client.IInitResultListener;
import com.taobao.dp.http.IUrlRequestService;

import java.util.UUID;

public class DeviceSecuritySDK {
    private static DeviceSecuritySDK instance;
    private final SharedPreferences prefs;

    private DeviceSecuritySDK(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        prefs = app.getSharedPreferences("standin_umid", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceSecuritySDK getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSecuritySDK(context);
        }
        return instance;
    }

    public void initAsync(String appKey, int env, IUrlRequestService requestService, IInitResultListener listener) {
        String token = null;
        if (env >= 0 && env <= 2) {
            synchronized (this) {
                token = prefs.getString("token", null);
                if (token == null) {
                    token = "UM" + UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("token", token).commit();
                }
            }
        }
        if (listener != null) {
            listener.onInitFinished(token, token == null ? -1 : 200);
        }
    }

    /** The umid token; "" before the first initAsync of this install. */
    public String getSecurityToken() {
        return prefs.getString("token", "");
    }

    public void sendLoginResult(String nick) {
        prefs.edit().putString("loginNick", nick).commit();
    }
}
