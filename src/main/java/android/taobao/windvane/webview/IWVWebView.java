/*
 * A web view that hosts JS bridge plugins; plugins read the page's url through it.
 */
package android.taobao.windvane.webview;

public interface IWVWebView {

    String getUrl();
}
