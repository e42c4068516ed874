/*
 * A web view that native views (WVC) can be laid over: it gives the view to wrap, the view that
 * really scrolls, and the page's scroll room, so the overlay can scroll the page in step.
 */
package android.taobao.windvane.webview;

import android.view.View;

public interface IWVCWebView {

    void setPageCacheCapacity(int capacity);

    /** The view that WVC swaps out of its parent for its container. */
    View getWebView();

    /** The view that scrolls the page (scrollTo/scrollBy, translationY). */
    View getCoreWebView();

    /** How much of dy (px) the page can still scroll from its current position. */
    int canScrollBy(int dy, int oldY);

    /** Marks whether the page's scroll comes from the user (true) or from WVC (false). */
    void scrollByUser(boolean byUser);

    /** Height of the page content in px. */
    int getContentHeight();
}
