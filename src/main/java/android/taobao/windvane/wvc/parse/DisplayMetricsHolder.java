/*
 * Holds the screen metrics and the viewport (the visible size of the page) that WVC converts and
 * lays out with. Before anything is set, the system metrics stand in, so the density and the
 * viewport are never 0.
 */
package android.taobao.windvane.wvc.parse;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayMetricsHolder {

    private static DisplayMetrics displayMetrics;
    private static int viewportWidth;
    private static int viewportHeight;

    /** The viewport is the activity's screen size. */
    public static void initViewport(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        setDisplayMetrics(metrics);
        viewportWidth = metrics.widthPixels;
        viewportHeight = metrics.heightPixels;
    }

    public static void setDisplayMetrics(DisplayMetrics metrics) {
        displayMetrics = metrics;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return displayMetrics != null && displayMetrics.density > 0 ? displayMetrics : Resources.getSystem().getDisplayMetrics();
    }

    public static int getViewportWidth() {
        return viewportWidth > 0 ? viewportWidth : Math.max(1, getDisplayMetrics().widthPixels);
    }

    public static int getViewportHeight() {
        return viewportHeight > 0 ? viewportHeight : Math.max(1, getDisplayMetrics().heightPixels);
    }
}
