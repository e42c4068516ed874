/*
 * A view built for a WVC node.
 */
package android.taobao.windvane.wvc.view;

import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;

public interface IWVCView {

    WVCCSSNode getNode();

    void setNode(WVCCSSNode node);

    /** The view is being removed (direction: the tree's animation direction). */
    void destroy(int direction);

    /**
     * The node tree or its data changed. Returns true when the view took care of its whole
     * subtree.
     */
    boolean notifyViewDomDataHasChange(WVCRootNode rootNode);

    /** The view got its box (px); views that report layouts send it to the page. */
    void onLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight);
}
