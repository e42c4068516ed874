/*
 * Stand-in for WindVane's page view of a hybrid activity: a frame holding the WVWebView, with the
 * JS bridge removed when the page options turn it off.
 */
package android.taobao.windvane.activity;

import android.content.Context;
import android.taobao.windvane.webview.ParamsParcelable;
import android.taobao.windvane.webview.WVWebView;
import android.widget.FrameLayout;

public class WVViewController extends FrameLayout {

    private final WVWebView webView;

    public WVViewController(Context context, ParamsParcelable params) {
        super(context);
        webView = new WVWebView(context);
        if (params != null && !params.isJsbridgeEnabled()) {
            webView.removeJavascriptInterface(WVWebView.BRIDGE_NAME);
        }
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public WVWebView getWebview() {
        return webView;
    }

    public void destroy() {
        webView.destroy();
    }
}
