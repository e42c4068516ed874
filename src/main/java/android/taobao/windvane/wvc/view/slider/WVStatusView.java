/*
 * Draws one dot per slider item across its width and fills the dot for the active item with a
 * separate color. The display, color and activeColor attributes are read from the node at
 * construction. The slider sets the item count and then sets the view tag to the selected index
 * before each redraw.
 */
package android.taobao.windvane.wvc.view.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.view.color.WVColorTool;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * @description: WVCSlider 分页指示器
 */

public class WVStatusView extends FrameLayout implements IWVCView {
    private WVCCSSNode node;
    private final static int MAX_SIZE = 1 << 29;

    /**
     * 是否显示分页
     */
    private boolean display = true;

    /**
     * Both stay 0 unless the matching attribute is given, and Paint draws color 0 as fully
     * transparent.
     */
    private int activeColor, color;

    private int itemCount = 0;


    public WVStatusView(Context context, WVCCSSNode node, WVCRenderEngine engine) {
        super(context);
        // A FrameLayout skips onDraw by default, and the dots are drawn there.
        setWillNotDraw(false);
        this.node = node;
        applyAttrs(node);
        // INVISIBLE keeps the indicator's layout space while hiding it. Only a display value
        // without "true" hides it.
        setVisibility(display == false? View.INVISIBLE : View.VISIBLE);
    }


    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * 初始化属性
     */
    private void applyAttrs(WVCCSSNode node) {
        Map<String, String> attrDic = node.attrs.attrs;
        //是否显示status模块
        String displayStr = attrDic.get("display");
        if (displayStr != null) {
            display = displayStr.contains("true");
        }
        String colorStr = attrDic.get("color");
        if (colorStr != null) {
            color = WVColorTool.parseColor(colorStr);
        }
        String activeColorStr = attrDic.get("activeColor");
        if (activeColorStr != null) {
            activeColor = WVColorTool.parseColor(activeColorStr);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tag = 0;
        // An absent or non-Integer tag falls back to index 0, so the first dot is active before
        // any page is selected.
        if (getTag() != null && getTag() instanceof Integer) {
            tag = (Integer) getTag();
        }
        drawPoint(tag, canvas);
    }


    /**
     * 绘制圆点
     */
    public void drawPoint(int index, Canvas canvas) {
        canvas.save();
        Paint mCirclePaint = new Paint();
        float baseRadius = 2.0f;
        mCirclePaint.setStrokeWidth(baseRadius);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setFilterBitmap(false);
        mCirclePaint.setStyle(Paint.Style.FILL);
        // Dot i is centered at i times the width divided by (itemCount + 1), using integer
        // division. With width 300 and 3 items the step is 75, giving centers at 75, 150 and 225.
        // Each dot's radius is half the height.
        for (int i = 1; i < itemCount + 1; i++) {
            // Dots are numbered from 1, so the index is shifted by one to match.
            if (index + 1 == i) {
                mCirclePaint.setColor(activeColor);
                canvas.drawCircle(
                        i * (canvas.getWidth() / (itemCount + 1)),
                        canvas.getHeight() / 2,
                        canvas.getHeight() / 2,
                        mCirclePaint);
            } else {
                mCirclePaint.setColor(color);
                canvas.drawCircle(
                        i * (canvas.getWidth() / (itemCount + 1)),
                        canvas.getHeight() / 2,
                        canvas.getHeight() / 2,
                        mCirclePaint);
            }
        }
        canvas.restore();
    }


    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode rootNode) {
        return false;
    }

    @Override
    public WVCCSSNode getNode() {
        return node;
    }

    @Override
    public void setNode(WVCCSSNode node) {

    }

    @Override
    public void destroy(int animDirection) {
        // Clears the node reference, after which getNode returns null.
        node = null;
    }

    @Override
    public void onLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight) {

    }
}
