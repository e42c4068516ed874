/*
 * Told when the overlay's scroll view scrolls.
 */
package android.taobao.windvane.wvc.view.scroll;

import android.view.View;

public interface WVCOnScrollChangedListener {

    void onScrollChanged(View which, int newX, int newY, int oldX, int oldY);
}
