/*
 * Draws three small dots in a row and moves a highlight across them like a loading indicator.
 * onDraw copies an off-screen bitmap to the screen and calls invalidate(), so it keeps redrawing.
 * The bitmap is repainted at most once every 200 ms, each time moving the highlight to the next
 * dot, until dispose() stops drawing.
 */
package com.alipay.android.app.flybird.ui.window.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮询View
 * 
 */
public class LoopView extends View {
    /**
     * An opaque light colour marks the current dot, and an opaque grey marks the other two.
     */
    private static final int LOOP_SELECTED_COLOR = 0xFFEEEEEE;
    private static final int LOOP_DEFAULT_COLOR = 0xFF888888;
    private Paint selectedPaint;
    private Paint defaultPaint;
    private Bitmap cacheBitmap = null;
    private Canvas cacheCanvas = null;
    private boolean isDisposed = false;
    private int radius;
    /**
     * The index (0 to 2) of the dot drawn with selectedPaint; it advances by one after each
     * repaint.
     */
    private int lastFlag = 0;
    /**
     * Starts at -1 so the first onDraw always paints the bitmap.
     */
    private long lastLoopTime = -1l;

    public LoopView(Context context) {
        super(context);
        initializeLoopView(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLoopView(context);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDisposed) {
            return;
        }

        refreshCacheCanvas();

        canvas.drawBitmap(cacheBitmap, 0, 0, new Paint());
        // Asking for another frame here keeps the animation running; once disposed, onDraw returns
        // before this line and the loop stops.
        invalidate();
    }

    private void refreshCacheCanvas() {

        // Frames arriving less than 200 ms after the last repaint reuse the cached bitmap
        // unchanged.
        if (System.currentTimeMillis() - lastLoopTime < 200) {
            return;
        }
        lastLoopTime = System.currentTimeMillis();

        // At density 2: centers at 8, 40 and 72 px, y 8 px, radius 8 px, inside an 80x16 px
        // bitmap, so the last dot touches the right edge.
        int top = LoopView.toPixel(getContext(), 4);
        cacheCanvas.drawCircle(LoopView.toPixel(getContext(), 4), top, radius, getCirclePaint(0));
        cacheCanvas.drawCircle(LoopView.toPixel(getContext(), 20), top, radius, getCirclePaint(1));
        cacheCanvas.drawCircle(LoopView.toPixel(getContext(), 36), top, radius, getCirclePaint(2));
        cacheCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The highlight cycles 0, 1, 2, 0, one step per repaint.
        lastFlag = (lastFlag + 1) % 3;
    }

    public static int toPixel(Context context, float dip) {
        Resources resource = context == null ? Resources.getSystem() : context.getResources();
        float densityDpi = resource.getDisplayMetrics().density;
        // The result is truncated toward zero: at density 1.5, 4 dip gives 6 px and 3 dip gives 4
        // px.
        return (int) (dip * densityDpi);
    }

    private Paint getCirclePaint(int flag) {
        if (lastFlag == flag) {
            return selectedPaint;
        } else {
            return defaultPaint;
        }
    }

    /**
     * 初始化View
     * 
     * @param context
     */
    private void initializeLoopView(Context context) {
        selectedPaint = new Paint();
        selectedPaint.setColor(LOOP_SELECTED_COLOR);
        defaultPaint = new Paint();
        defaultPaint.setColor(LOOP_DEFAULT_COLOR);
        radius = toPixel(getContext(), 4);
        cacheCanvas = new Canvas();
        cacheBitmap = Bitmap.createBitmap(toPixel(context, 40), toPixel(context, 8),
                Bitmap.Config.ARGB_8888);
        cacheCanvas.setBitmap(cacheBitmap);
    }

    /**
     * 停止当前View的轮询绘制。
     * 
     */
    public void dispose() {
        // Only stops drawing; the cached bitmap is kept, and nothing shown here clears the flag
        // again.
        isDisposed = true;
    }

}
