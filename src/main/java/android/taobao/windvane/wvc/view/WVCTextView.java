/*
 * The view of a "Text" node; the node's text, color and font come from its attrs and styles
 * through WVCTextViewManager.
 */
package android.taobao.windvane.wvc.view;

import android.content.Context;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.widget.FrameLayout;
import android.widget.TextView;

public class WVCTextView extends TextView implements IWVCView {

    private WVCCSSNode node;

    public WVCTextView(Context context, WVCCSSNode node) {
        super(context);
        this.node = node;
        setIncludeFontPadding(false);
        // setText relayouts through the params, so a text set before layoutView must find some
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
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
    }

    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode rootNode) {
        return false;
    }

    @Override
    public void onLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight) {
    }
}
