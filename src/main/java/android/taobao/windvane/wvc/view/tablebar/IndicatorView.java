/*
 * Draws the coloured line under or over the active tab. initView builds a horizontal strip that is
 * as wide as all the tabs and as tall as the border, puts one coloured image in it, and attaches
 * the strip to the given parent. selectItem then sizes the image to one tab's width and slides it
 * from the last tab's left edge to the new one.
 */
package android.taobao.windvane.wvc.view.tablebar;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 滚动条
 */

public class IndicatorView extends LinearLayout {
    /**
     * Index of the tab the line was last moved to. It starts at 0, so a first selection of tab 0
     * resizes the line without animating it.
     */
    int lastActive = 0;
    ImageView ivBottomLine;

    public IndicatorView(Context context) {
        super(context);
    }

    /**
     * 初始化滚动条
     * 
     * @param parent
     * @param activeBorderWidth
     * @param activeBorderColor
     * @param activeBorderBottom
     * @param contentWidth
     */
    public void initView(ViewGroup parent, int activeBorderWidth, int activeBorderColor, boolean activeBorderBottom,
                         int contentWidth) {
        //add tab item ,with bottom one
        LinearLayout ll_indicator = new LinearLayout(getContext());
        // The params carry a gravity, which a FrameLayout parent uses to pin the strip to its
        // bottom or top edge. Only the strip is attached to parent, not this IndicatorView.
        android.widget.FrameLayout.LayoutParams lLayoutParam = new android.widget.FrameLayout.LayoutParams(
            contentWidth, activeBorderWidth, activeBorderBottom ? Gravity.BOTTOM : Gravity.TOP);
        ll_indicator.setLayoutParams(lLayoutParam);
        ll_indicator.setOrientation(HORIZONTAL);
        ivBottomLine = new ImageView(getContext());
        ivBottomLine.setScaleType(ImageView.ScaleType.MATRIX);
        ivBottomLine.setBackgroundColor(activeBorderColor);
        ll_indicator.addView(ivBottomLine);
        parent.addView(ll_indicator);
    }

    public void selectItem(int index, int[] position) {
        // position holds the tab edges, so tab i spans position[i] to position[i+1]. For example,
        // {0,100,250} with index 1 gives a width of 150 and, if lastActive is 0, a slide from 0 to
        // 100.
        if (index >= 0 && index + 1 < position.length) {
            int itemWidth = position[index + 1] - position[index];
            LayoutParams lp = new LayoutParams(itemWidth,
                    -1);
            ivBottomLine.setLayoutParams(lp);
            if (ivBottomLine != null && lastActive != index) {
                // The image sits at x 0 in its strip, so the edge positions work directly as
                // translation offsets.
                TranslateAnimation animation = new TranslateAnimation(position[lastActive], position[index], 0, 0);
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                ivBottomLine.startAnimation(animation);
                lastActive = index;
                TaoLog.d("AnimationX", "thread=" + Thread.currentThread().getName());
            }
        }
    }

}
