/*
 * PopupWindow subclass with two show helpers: one places the popup at the top-left of the given
 * view's window and ignores outside touches, the other anchors it to the bottom and lets outside
 * touches dismiss it.
 */
package dorsarix.palm.android.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class MyPopupWindow extends PopupWindow {

    public MyPopupWindow(Context c) {
        super(c);
    }

    public MyPopupWindow(View contenView) {
        super(contenView);
    }

    public MyPopupWindow(View contenView,
                         int width, int height) {
        super(contenView, width, height);
    }

    public void showfullpopup(View view) {
        this.setFocusable(true);
        // A non-null background drawable is set so that the outside-touch and back-key dismissal
        // settings take effect.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        this.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    public void showbottompopup(View view) {
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setInputMethodMode(16);
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void cancelPopup() {
        // Callable even if the popup was never shown.
        this.dismiss();
    }
}
