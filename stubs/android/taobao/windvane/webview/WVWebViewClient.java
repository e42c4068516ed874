/*
 * Stand-in for WindVane's web view client: tells WVEventService that a page starts (event 1001)
 * and puts the page side of the JS bridge (WVWebView.BRIDGE_JS) into every loaded page.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventService;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVWebViewClient extends WebViewClient {

    protected Context mContext;

    public WVWebViewClient(Context context) {
        this.mContext = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WVEventService.getInstance().onEvent(WVEventService.PAGE_STARTED, new WVEventContext(url));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(WVWebView.BRIDGE_JS, null);
    }
}
