/*
 * Stand-in for the Xiaomi push SDK. There is no Xiaomi push service here: registering only keeps the app
 * id (prefs "standin_mipush") and no regId ever arrives; unregistering forgets it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        context.getSharedPreferences("standin_mipush", Context.MODE_PRIVATE).edit().putString("appId", appId).commit();
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences("standin_mipush", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
