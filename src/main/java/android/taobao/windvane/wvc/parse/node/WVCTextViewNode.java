/*
 * Text leaf whose layout size comes from outside. The constructor registers the node as its own
 * measure function, setTextViewLayout stores a width and height, and measure reports exactly those
 * values whatever maxLayout is. Until setTextViewLayout is called, both are 0.
 */
package android.taobao.windvane.wvc.parse.node;

import android.taobao.windvane.wvc.csslayout.CSSNode;
import android.taobao.windvane.wvc.csslayout.MeasureOutput;

public class WVCTextViewNode extends WVCCommonNode implements CSSNode.MeasureFunction {

    public static final int UNSET = -1;
    public static final String TAG = "Text";
    /**
     * 设置textview的宽
     */
    private int textViewWidth;
    /**
     * 设置textview的高
     */
    private int textViewHeight;

    public WVCTextViewNode() {
        // Layout asks this node for its size through measure.
        setMeasureFunction(this);
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setTextViewLayout(int with, int height) {
        this.textViewWidth = with;
        this.textViewHeight = height;
    }

    /**
     * @param node      {@link CSSNode} instance that is measured.
     * @param maxLayout 限制的最大值
     * @param output    the size the node wants to have.
     */
    @Override
    public void measure(CSSNode node, float maxLayout, MeasureOutput output) {
        //根据text的尺寸进行计算
        output.width = textViewWidth;
        // The stored size is reported unchanged, with no clamping to maxLayout.
        output.height = textViewHeight;
    }
}
