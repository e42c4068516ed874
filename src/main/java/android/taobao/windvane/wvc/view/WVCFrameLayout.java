/*
 * The view of a "View" node: a frame whose children sit at the left and top margins their nodes'
 * layout gives. When nodes were inserted or deleted under it, it builds its child views again.
 */
package android.taobao.windvane.wvc.view;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.WVThreadUtil;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.viewmanager.WVCInstanceManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewGroupManager;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Keeps its child views in step with its node's children. When the tree changes, it compares them
 * slot by slot. On any mismatch it drops them all and has the manager registered under the node's
 * name build, style, bind and wire them again on the UI thread. Positions come later, from the
 * layout pass of the tree's dom.
 */
public class WVCFrameLayout extends FrameLayout implements IWVCView {

    protected WVCCSSNode node;
    protected WVCRenderEngine engine;

    public WVCFrameLayout(Context context, WVCCSSNode node, WVCRenderEngine engine) {
        super(context);
        this.node = node;
        this.engine = engine;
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
        // False lets notifyDomDataHasChange go on into the children; true stops the walk here,
        // since the rebuild covers the whole subtree.
        if (node == null || !childrenChanged()) {
            return false;
        }
        WVThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rebuildChildren();
            }
        });
        return true;
    }

    private boolean childrenChanged() {
        if (getChildCount() != node.getChildCount()) {
            return true;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Views are compared with nodes by identity, so a node swapped for another at the same
            // index counts as a change, as does a child view that is not an IWVCView.
            if (!(child instanceof IWVCView) || ((IWVCView) child).getNode() != node.getChildAt(i)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void rebuildChildren() {
        // The old views are destroyed with direction 0 before they are removed.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof IWVCView) {
                ((IWVCView) getChildAt(i)).destroy(0);
            }
        }
        removeAllViews();
        // The cast needs the node's name to map to a group manager; createViewHierarchy runs first
        // so that the style, node, data and click passes find the new children.
        WVCViewGroupManager manager = (WVCViewGroupManager) WVCInstanceManager.getInstance().getViewManagerByName(node.getName());
        manager.createViewHierarchy(this, node, engine);
        manager.applyStyle(this, node);
        manager.setNode(this, node);
        manager.bindData(this, node);
        manager.registerEventListener(this, node, node.createClickMotionEventMap());
    }

    @Override
    public void onLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight) {
        // a plain frame does not report its layout
    }
}
