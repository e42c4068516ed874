/*
 * Stand-in for the network SDK's cookie store: the WebView cookie store of the device.
 */
package anetwork.channel.cookie;

public class CookieManager {

    /** Null when there is none, or no WebView cookie store. */
    public static String getCookie(String url) {
        try {
            return android.webkit.CookieManager.getInstance().getCookie(url);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
