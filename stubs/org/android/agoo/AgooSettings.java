/*
 * Stand-in for the agoo push SDK's settings: registered means the push stand-in keeps a device token; a
 * registration older than a day has timed out.
 */
package org.android.agoo;

import android.content.Context;

import com.taobao.agoo.TaobaoRegister;

public class AgooSettings {

    public static boolean isRegistered(Context context) {
        return TaobaoRegister.settings(context).getString("deviceToken", null) != null;
    }

    public static boolean hasRegisterTimeout(Context context) {
        return System.currentTimeMillis() - TaobaoRegister.settings(context).getLong("registerTime", 0) > 24 * 3600 * 1000L;
    }
}
