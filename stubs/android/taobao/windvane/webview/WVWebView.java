/*
 * Stand-in for WindVane's web view over android.webkit.WebView. It carries the JS bridge: the page
 * calls window.__windvane__.call(plugin, action, paramsJson, callbackId) (or WindVane.call from
 * BRIDGE_JS, which the web view client runs when a page has loaded); the call is handed, on the UI
 * thread, to the plugin registered under that name in WVPluginManager, one instance per plugin
 * name and web view, and answered through a WVCallBackContext. destroy lets the plugins go.
 * It also gives WVC its scroll hooks (IWVCWebView).
 */
package android.taobao.windvane.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.util.TaoLog;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class WVWebView extends WebView implements IWVWebView, IWVCWebView {

    public static final String BRIDGE_NAME = "__windvane__";

    /** Page side of the bridge: WindVane.call(plugin, action, params, onSuccess, onFailure). */
    public static final String BRIDGE_JS = "window.WindVane=window.WindVane||{n:0,cbs:{},"
            + "call:function(p,a,d,s,f){var id='wv'+(++this.n);this.cbs[id]=[s,f];"
            + BRIDGE_NAME + ".call(p,a,JSON.stringify(d||{}),id);},"
            + "onSuccess:function(id,r){var c=this.cbs[id];c&&c[0]&&c[0](r);},"
            + "onFailure:function(id,r){var c=this.cbs[id];c&&c[1]&&c[1](r);},"
            + "fireEvent:function(n,r){document.dispatchEvent(new CustomEvent(n,{detail:r}));}};"
            + "document.dispatchEvent(new Event('WindVaneReady'));";

    private final Map<String, WVApiPlugin> plugins = new HashMap<String, WVApiPlugin>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean scrollByUser = true;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        WVAppParams params = WindVaneSDK.getAppParams();
        if (params != null) {
            settings.setUserAgentString(settings.getUserAgentString() + " AliApp(" + params.appTag + "/" + params.appVersion + ")");
        }
        setWebViewClient(new WVWebViewClient(context));
        addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
    }

    /** The object the page reaches as window.__windvane__. */
    public class JsBridge {

        @JavascriptInterface
        public void call(final String plugin, final String action, final String params, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callPlugin(plugin, action, params, callbackId);
                }
            });
        }
    }

    private void callPlugin(String name, String action, String params, String callbackId) {
        WVCallBackContext callback = new WVCallBackContext(this, callbackId);
        WVApiPlugin plugin = plugins.get(name);
        if (plugin == null) {
            plugin = WVPluginManager.createPlugin(name, getContext(), this);
            if (plugin == null) {
                callback.error("NO_HANDLER");
                return;
            }
            plugins.put(name, plugin);
        }
        try {
            plugin.execute(action, params, callback);
        } catch (Exception e) {
            TaoLog.e("WVWebView", name + "." + action + " failed: " + e);
            callback.error();
        }
    }

    @Override
    public void destroy() {
        for (WVApiPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
        plugins.clear();
        super.destroy();
    }

    @Override
    public void setPageCacheCapacity(int capacity) {
        // The stand-in keeps no page cache.
    }

    @Override
    public View getWebView() {
        return this;
    }

    @Override
    public View getCoreWebView() {
        return this;
    }

    @Override
    public int canScrollBy(int dy, int oldY) {
        int max = Math.max(0, getContentHeight() - getHeight());
        int target = Math.min(max, Math.max(0, getScrollY() + dy));
        return target - getScrollY();
    }

    @Override
    public void scrollByUser(boolean byUser) {
        scrollByUser = byUser;
    }

    /** In px (WebView gives CSS px). */
    @Override
    public int getContentHeight() {
        return (int) (super.getContentHeight() * getResources().getDisplayMetrics().density);
    }
}
