/*
 * The pictures WVC image views have shown, by url, up to an eighth of the heap.
 */
package android.taobao.windvane.wvc.view.image;

import android.graphics.Bitmap;
import android.util.LruCache;

public class WVLruImageCache extends LruCache<String, Bitmap> {

    private static final WVLruImageCache instance = new WVLruImageCache((int) (Runtime.getRuntime().maxMemory() / 8));

    private WVLruImageCache(int maxBytes) {
        super(maxBytes);
    }

    public static WVLruImageCache getInstance() {
        return instance;
    }

    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
