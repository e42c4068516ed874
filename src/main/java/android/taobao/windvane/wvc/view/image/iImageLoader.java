/*
 * An image loader the app may give the render engine in place of the image views' own loading.
 */
package android.taobao.windvane.wvc.view.image;

import android.taobao.windvane.wvc.view.WVCImageView;

public interface iImageLoader {

    /** Shows the picture at url in view (on the UI thread). */
    void loadImage(String url, WVCImageView view);
}
