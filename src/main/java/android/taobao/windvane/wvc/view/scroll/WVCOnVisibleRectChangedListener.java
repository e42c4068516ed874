/*
 * Told which part of a view is visible (relative to the viewport) after the overlay scrolled by
 * dx, dy.
 */
package android.taobao.windvane.wvc.view.scroll;

import android.graphics.Rect;

public interface WVCOnVisibleRectChangedListener {

    void onVisibleRectChanged(Rect visible, int viewportHeight, int viewportWidth, int dx, int dy);
}
