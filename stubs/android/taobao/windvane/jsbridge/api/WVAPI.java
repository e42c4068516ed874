/*
 * Stand-in for WindVane's built-in plugin set-up: registers the plugins that ship with the web
 * container, here the native view engine WVCComponents (looked up by name, as it lives in the
 * project's own sources).
 */
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.util.TaoLog;

public class WVAPI {

    public static void setup() {
        try {
            WVPluginManager.registerPlugin("WVCComponents",
                    Class.forName("android.taobao.windvane.wvc.WVCComponents").asSubclass(WVApiPlugin.class));
        } catch (ClassNotFoundException e) {
            TaoLog.e("WVAPI", "no WVCComponents: " + e);
        }
    }
}
