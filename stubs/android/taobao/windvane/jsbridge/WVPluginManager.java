/*
 * Stand-in for WindVane's plugin registry: maps the plugin names that pages call to plugin classes
 * and makes a fresh instance for each web view that calls one.
 */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {

    private static final Map<String, Class<? extends WVApiPlugin>> plugins =
            new ConcurrentHashMap<String, Class<? extends WVApiPlugin>>();

    /** A later class for the same name replaces the earlier one. */
    public static void registerPlugin(String name, Class<? extends WVApiPlugin> clazz) {
        plugins.put(name, clazz);
    }

    /** Null when no plugin is registered under the name or it can't be made. */
    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<? extends WVApiPlugin> clazz = name == null ? null : plugins.get(name);
        if (clazz == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = clazz.newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (Exception e) {
            TaoLog.e("WVPluginManager", "can't create plugin " + name + ": " + e);
            return null;
        }
    }
}
