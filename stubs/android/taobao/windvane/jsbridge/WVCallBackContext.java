/*
 * Stand-in for WindVane's callback context: answers one call of the page, and sends events to it,
 * by running WindVane.onSuccess(id, result), WindVane.onFailure(id, result) or
 * WindVane.fireEvent(name, data) in the web view (functions the bridge script defines, see
 * WVWebView.BRIDGE_JS). Results that are JSON objects or arrays go as they are, other text as a
 * string.
 */
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;

import org.json.JSONObject;

public class WVCallBackContext {

    private final WVWebView webView;
    private final String callbackId;

    public WVCallBackContext(WVWebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public void success() {
        success("{}");
    }

    public void success(WVResult result) {
        success(result.toJsonString());
    }

    public void success(String result) {
        callJs("onSuccess", JSONObject.quote(callbackId) + "," + asJson(result));
    }

    public void error() {
        error("FAILED");
    }

    /** The page gets {"ret": code}. */
    public void error(String code) {
        WVResult result = new WVResult();
        result.addData("ret", code);
        callJs("onFailure", JSONObject.quote(callbackId) + "," + result.toJsonString());
    }

    /** Sends an event to the page, outside any call (e.g. a click on a native view). */
    public void fireEvent(String event, String data) {
        callJs("fireEvent", JSONObject.quote(event) + "," + asJson(data));
    }

    private static String asJson(String text) {
        String t = text == null ? "" : text.trim();
        return t.startsWith("{") || t.startsWith("[") ? t : JSONObject.quote(text);
    }

    private void callJs(String function, String args) {
        final String js = "window.WindVane&&WindVane." + function + "(" + args + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(js, null);
                }
            });
        }
    }
}
