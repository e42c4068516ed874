/*
 * Stand-in for WindVane's JS bridge plugin base: the web view makes one instance per page for each
 * plugin name the page calls, hands it the context and the web view, and calls execute on the UI
 * thread for every call of the page.
 */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {

    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    /** Returns false when the action is unknown. */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    /** Called when the page's web view is destroyed. */
    public void onDestroy() {
    }
}
