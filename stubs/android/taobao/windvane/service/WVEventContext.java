/*
 * Stand-in for WindVane's event context: the page an event is about.
 */
package android.taobao.windvane.service;

public class WVEventContext {

    public String url;

    public WVEventContext(String url) {
        this.url = url;
    }
}
