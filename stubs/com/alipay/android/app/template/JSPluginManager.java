/*
 * Stand-in for the flybird engine's script plugin registry: keeps the registered plugins.
 */
package com.alipay.android.app.template;

import java.util.ArrayList;
import java.util.List;

public class JSPluginManager {
    private static final JSPluginManager sInstance = new JSPluginManager();
    private final List<JSPlugin> mPlugins = new ArrayList<JSPlugin>();

    public static JSPluginManager getInstanse() {
        return sInstance;
    }

    public void registerJSPlugin(JSPlugin plugin) {
        mPlugins.add(plugin);
    }

    public void unregisterJSPlugin(int id, String scope) {
        mPlugins.clear();
    }
}
