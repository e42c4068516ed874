/*
 * The view of an "Image" node. setImageData shows the picture at a url: from the shared cache,
 * through the engine's image loader when the app set one, or else read on a pool thread (http,
 * https, file and the other schemes java.net.URL opens) and put in the cache.
 */
package android.taobao.windvane.wvc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.taobao.windvane.thread.WVThreadPool;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.WVThreadUtil;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.view.image.WVLruImageCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Each setImageData call records its url as the current one, then shows a cached picture at once
 * or hands the load off. A picture read on the pool thread is cached for every view but shown only
 * if its url is still current, so a reused view does not show a stale picture. destroy clears the
 * url, which drops any read still under way.
 */
public class WVCImageView extends ImageView implements IWVCView {

    private WVCCSSNode node;
    private WVCRenderEngine engine;
    /** The url shown last; a slower load of an older url is dropped. */
    private String url;

    public WVCImageView(Context context, WVCRenderEngine engine) {
        super(context);
        this.engine = engine;
        // FIT_XY stretches the picture to fill the box the node's layout gives, whatever its
        // aspect.
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setImageData(final String url) {
        this.url = url;
        Bitmap cached = TextUtils.isEmpty(url) ? null : WVLruImageCache.getInstance().get(url);
        // An empty url clears the picture through setImageBitmap(null) and skips the cache.
        if (cached != null || TextUtils.isEmpty(url)) {
            setImageBitmap(cached);
            return;
        }
        // The app's loader takes the whole job; nothing is put in the cache on this path.
        if (engine != null && engine.getImageLoader() != null) {
            engine.getImageLoader().loadImage(url, this);
            return;
        }
        WVThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                // A failed read keeps whatever picture is already shown.
                if (bitmap == null) {
                    return;
                }
                WVLruImageCache.getInstance().put(url, bitmap);
                WVThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: url A is set, then B; if A's read finishes last, A is cached
                        // but not shown.
                        if (url.equals(WVCImageView.this.url)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            TaoLog.e("WVCImageView", "load " + url + " failed: " + e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public WVCCSSNode getNode() {
        return node;
    }

    @Override
    public void setNode(WVCCSSNode node) {
        this.node = node;
    }

    @Override
    public void destroy(int direction) {
        url = null;
    }

    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode rootNode) {
        return false;
    }

    @Override
    public void onLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight) {
    }
}
