/*
 * Custom view that draws a ring plus a progress arc that starts at twelve o'clock and sweeps
 * clockwise in proportion to progress/max. In STROKE style it also prints the percentage with two
 * decimals and a smaller caption above it; in FILL style the arc is a filled wedge. Colours,
 * sizes, max, text visibility and style come from styled attributes. setProgress is synchronized
 * and posts a redraw, so it can be called from any thread.
 */
package dorsarix.palm.android.widget;

import dorsarix.palm.android.R;
import dorsarix.palm.android.app.DorsaRixApplication;
import dorsarix.palm.android.utils.DensityUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.text.DecimalFormat;

/**
 * 带有百分比的带有进度条的圆形显示效果，也可以设置没有百分比，按照进度填充的圆形显示效果
 */
public class RoundProgressBar extends View {
    /**
     * A single Paint is reused and reconfigured for each element drawn in onDraw.
     */
    private Paint paint = new Paint();
    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private float progress;
    private boolean textIsDisplayable;
    private int style;

    public static final int STROKE = 0;
    public static final int FILL = 1;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by position within the RoundProgressBar styleable array, so these
        // indexes must match that array's order; the defaults apply when an attribute is absent.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        roundColor = mTypedArray.getColor(
                0, Color.RED);
        roundProgressColor = mTypedArray.getColor(
                1, Color.GREEN);
        textColor = mTypedArray.getColor(
                3, Color.GREEN);
        textSize = mTypedArray.getDimension(
                4, 15);
        roundWidth = mTypedArray.getDimension(
                2, 5);
        max = mTypedArray.getInteger(
                5, 100);
        textIsDisplayable = mTypedArray.getBoolean(
                6, true);
        // 0 selects STROKE and 1 selects FILL.
        style = mTypedArray.getInt(7, 0);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both centre coordinates come from the width alone, so the drawing occupies the top
        // square of the view.
        int centre = getWidth() / 2; //获取圆心的x坐标
        // Half the stroke is subtracted so the ring stays inside the view; for example, width 200
        // and roundWidth 10 give centre 100 and radius 95.
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        // 不设置填充色
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);  //消除锯齿
        // The ring is drawn 4dp inside the radius, matching the oval inset used for the progress
        // arc below, so both trace the same circle.
        canvas.drawCircle(centre, centre, radius - DensityUtil.dip2px(DorsaRixApplication.mAppContext, 4.0f), paint); //画出圆环
        Log.e("log", centre + "");
        //画进度百分比
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        // Example: progress 30 with max 120 gives 25.0.
        float percent = (float) progress / (float) max * 100;  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = 0;

        if (textIsDisplayable && percent >= 0 && style == STROKE) {
            // 根据百分比小数点保留两位
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // Always shows two decimals, so 25 becomes "25.00".
            String p = decimalFormat.format(percent);
            textWidth = paint.measureText(p + "%");
            // The baseline is half the text size plus 11dp below the centre, placing the
            // percentage in the lower half of the ring.
            canvas.drawText(p + "%", centre - textWidth / 2, centre + textSize / 2 + DensityUtil.dip2px(DorsaRixApplication.mAppContext, 11.0f), paint); //画出进度百分比
        }
        paint.setColor(textColor);
        // The same size reduction is repeated in the caption's y position below.
        paint.setTextSize(textSize - DensityUtil.dip2px(DorsaRixApplication.mAppContext, 7.0f));  //中间文字说明，该文字比上面的百分比文字小7dp
        textWidth = paint.measureText("已使用");
        if (textIsDisplayable && percent >= 0 && style == STROKE) {
            // The caption's baseline is 11dp above the centre, adjusted by half its smaller size,
            // so it sits above the percentage.
            canvas.drawText("已使用", centre - textWidth / 2, centre + (textSize - DensityUtil.dip2px(DorsaRixApplication.mAppContext, 7.0f)) / 2 - DensityUtil.dip2px(DorsaRixApplication.mAppContext, 11.0f), paint); //画出文字说明
        }

        // The arc stroke is 4dp wider than the ring so the progress fully covers it.
        paint.setStrokeWidth(roundWidth + DensityUtil.dip2px(DorsaRixApplication.mAppContext, 4.0f)); // 选择圆环的宽度
        paint.setColor(roundProgressColor);  //设置进度的颜色
        // Inset by 4dp on each side so the arc follows the same circle, of radius minus 4dp, as
        // the ring.
        RectF oval = new RectF(centre - radius + DensityUtil.dip2px(DorsaRixApplication.mAppContext, 4.0f),
                centre - radius + DensityUtil.dip2px(DorsaRixApplication.mAppContext, 4.0f),
                centre + radius - DensityUtil.dip2px(DorsaRixApplication.mAppContext, 4.0f),
                centre + radius - DensityUtil.dip2px(DorsaRixApplication.mAppContext, 4.0f));  //用于定义的圆弧的形状和大小的界限

        switch (style) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // A start of -90 degrees is twelve o'clock. Example: progress 30 of max 120 sweeps
                // 90 degrees.
                canvas.drawArc(oval, -90, 360 * progress / max, false, paint);  //根据进度画圆弧
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Nothing is drawn at zero progress in FILL style; true joins the arc to the
                // centre, which makes a wedge.
                if (progress != 0)
                    canvas.drawArc(oval, -90, 360 * progress / max, true, paint);  //根据进度画圆弧
                break;
            }
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        // Changing max does not trigger a redraw; the new value is used on the next draw.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized float getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so the later check always passes; for example,
        // setProgress(150) with max 100 stores 100.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            // postInvalidate schedules a redraw from any thread, which is why setProgress can be
            // called off the UI thread.
            postInvalidate();
        }
    }

    public int getCricleColor() {
        return roundColor;
    }

    /**
     * The colour and size setters do not invalidate; their changes appear on the next redraw, such
     * as after setProgress.
     */
    public void setCricleColor(int cricleColor) {
        roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
