/*
 * Manager registered as "Text": its attr "value" is the text; styles color, fontSize (dip),
 * fontWeight (bold), textAlign (left, center, right) and lines. After its text or style changed,
 * the text is measured (up to the node's width, or the viewport) and the node takes that size
 * for layout.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.graphics.Typeface;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.DisplayMetricsHolder;
import android.taobao.windvane.wvc.parse.PixelUtil;
import android.taobao.windvane.wvc.parse.node.WVCTextViewNode;
import android.taobao.windvane.wvc.view.WVCTextView;
import android.taobao.windvane.wvc.view.color.WVColorTool;
import android.taobao.windvane.wvc.viewmanager.prop.WVCMetricsSetter;
import android.taobao.windvane.wvc.viewmanager.prop.WVCProperty;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * Measuring here keeps the node's size in step with the text. Each of applyStyle and bindData
 * measures again after its setters have run, so a font size, weight or line limit set just now
 * counts in the measured size.
 */
class WVCTextViewManager extends WVCViewManager<WVCTextView> {

    @Override
    public WVCTextView createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine engine) {
        return new WVCTextView(context, node);
    }

    @Override
    public String getName() {
        return "Text";
    }

    @Override
    public void applyStyle(WVCTextView view, WVCCSSNode node) {
        super.applyStyle(view, node);
        measure(view, node);
    }

    @Override
    public void bindData(WVCTextView view, WVCCSSNode node) {
        super.bindData(view, node);
        measure(view, node);
    }

    private void measure(WVCTextView view, WVCCSSNode node) {
        if (node instanceof WVCTextViewNode) {
            // A NaN width means the node sets no width: the text may then take up to the viewport
            // width (AT_MOST), otherwise exactly node.width. The height is UNSPECIFIED so the view
            // reports its full wrapped height. For example, with no width and a viewport of 720, a
            // short text may measure 200 wide. Nodes that are not WVCTextViewNode get no size from
            // here.
            boolean fixed = !Float.isNaN(node.width);
            // The int cast drops fractions, so a width of 100.7 gives 100.
            int room = fixed ? (int) node.width : DisplayMetricsHolder.getViewportWidth();
            view.measure(View.MeasureSpec.makeMeasureSpec(room, fixed ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ((WVCTextViewNode) node).setTextViewLayout(view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    @WVCProperty(name = "value")
    public void setText(WVCTextView view, String text) {
        view.setText(text);
    }

    @WVCProperty(name = "color")
    public void setColor(WVCTextView view, String color) {
        view.setTextColor(WVColorTool.parseColor(color));
    }

    @WVCProperty(name = "fontSize", type = WVCMetricsSetter.class)
    public void setFontSize(WVCTextView view, float size) {
        // The value arrives as a float through WVCMetricsSetter, which throws on text that is not
        // a length, so that value is logged and skipped. It is converted from dip and set in px.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, PixelUtil.toPixelFromDIP(size));
    }

    @WVCProperty(name = "fontWeight")
    public void setFontWeight(WVCTextView view, String weight) {
        // Any value containing "bold", such as "bolder", gives bold, and every other value,
        // including "700", gives normal. The current typeface family is kept.
        view.setTypeface(view.getTypeface(), weight.contains("bold") ? Typeface.BOLD : Typeface.NORMAL);
    }

    @WVCProperty(name = "textAlign")
    public void setTextAlign(WVCTextView view, String align) {
        // Only the exact strings "center" and "right" match, so "Center" or "justify" fall to
        // left.
        view.setGravity("center".equals(align) ? Gravity.CENTER_HORIZONTAL : "right".equals(align) ? Gravity.RIGHT : Gravity.LEFT);
    }

    @WVCProperty(name = "lines")
    public void setLines(WVCTextView view, int lines) {
        // The value is parsed as an int, so "2.5" fails and is logged and skipped.
        view.setMaxLines(lines);
    }
}
