/*
 * Process-wide singleton holding an LRU bitmap cache limited in bytes to one eighth of the VM's
 * maximum heap, plus a static helper that decodes a file at a power-of-two sample size. Entries
 * are weighed by row bytes times height, so least-recently used bitmaps are evicted once the total
 * passes the limit.
 */
package com.ali.user.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

/**
 * 头像的内存缓存(按可用内存的1/8)和按尺寸采样解码
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final LruCache<String, Bitmap> mMemoryCache;

    private ImageLoader() {
        // A 256 MB maximum heap gives a 32 MB cache; sizeOf below counts in the same byte unit.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // A key already cached is not replaced, and a null key or bitmap is ignored.
        if (key != null && bitmap != null && getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        return key == null ? null : mMemoryCache.get(key);
    }

    /**
     * 以2的幂采样，使宽高都不小于reqWidth
     */
    public static Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int inSampleSize = 1;
        // A 1000x800 image with reqWidth 200: halves to 500x400, then 250x200, stopping before
        // 125x100, so inSampleSize is 4.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }
}
