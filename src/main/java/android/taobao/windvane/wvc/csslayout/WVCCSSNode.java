/*
 * Base of every WVC node: a flexbox node that also carries the payload's name, tag, type, id,
 * attrs and styles, the tree (WVCRootNode) it belongs to and the view built for it. It lays its
 * subtree out (onCSSLayout), moves a whole tree (resetLocation) and tells the views that the tree
 * or its data changed (notifyDomDataHasChange); the dom of a tree then lays the views out again
 * (twice, so that what follows a list that grew moves below it).
 */
package android.taobao.windvane.wvc.csslayout;

import android.taobao.windvane.wvc.WVThreadUtil;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.DisplayMetricsHolder;
import android.taobao.windvane.wvc.parse.IWVCNodeDataParser;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.parse.wvcprops.WVCAttrs;
import android.taobao.windvane.wvc.parse.wvcprops.WVCStyles;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.view.framework.WVCRootView;
import android.taobao.windvane.wvc.viewmanager.WVCInstanceManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class WVCCSSNode extends CSSNode implements IWVCNodeDataParser {

    public String name;
    public String tag;
    public String type;
    public String id;
    public WVCAttrs attrs = new WVCAttrs();
    public WVCStyles styles = new WVCStyles();
    protected WVCRootNode rootNode;
    protected IWVCView iwvcView;
    /**
     * Set on a template row when a type "98" node in it was replaced by a tree from the data, so
     * the row can't share its view with other rows.
     */
    private boolean hasReplaceNode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNodeId() {
        return id;
    }

    public WVCRootNode getRootNode() {
        return rootNode;
    }

    public void setRootNode(WVCRootNode rootNode) {
        this.rootNode = rootNode;
    }

    public abstract boolean bindData(int rowIndex);

    public abstract void destroy();

    public abstract void updateCSSProperties(WVCStyles styles);

    public abstract boolean dispatchEvent(WVMotionEvent motionEvent);

    /** Builds nodes for data rows ahead of their views; only list nodes have rows. */
    public void preLoadData(int size) {
    }

    @Override
    public WVCCSSNode getChildAt(int i) {
        return (WVCCSSNode) super.getChildAt(i);
    }

    /** Null when i is out of range or the slot is still empty. */
    public WVCCSSNode getChildOrNull(int i) {
        return i >= 0 && i < getChildCount() ? getChildAt(i) : null;
    }

    /** Inserts a node from an update; its view follows on the next notifyDomDataHasChange. */
    public void addChildAt(WVCCSSNode child, int index, boolean fromUpdate) {
        addChildAt(child, Math.min(Math.max(index, 0), getChildCount()));
    }

    /** The view follows on the next notifyDomDataHasChange. */
    public void removeChild(CSSNode child) {
        for (int i = 0; i < getChildCount(); i++) {
            if (super.getChildAt(i) == child) {
                removeChildAt(i);
                return;
            }
        }
    }

    public boolean isHasReplaceNode() {
        return hasReplaceNode;
    }

    public void setHasReplaceNode(boolean hasReplaceNode) {
        this.hasReplaceNode = hasReplaceNode;
    }

    public void bindWVCView(IWVCView view) {
        this.iwvcView = view;
    }

    /** Null until a view is built for this node. */
    public IWVCView getWVCView() {
        return iwvcView;
    }

    /**
     * Each view in the subtree is told; a view that takes care of its own subtree (a list, a
     * rebuilt container) ends the walk there. The dom of a tree then lays its views out again on
     * the UI thread.
     */
    public void notifyDomDataHasChange(WVCRootNode root) {
        boolean handled = iwvcView != null && iwvcView.notifyViewDomDataHasChange(root);
        for (int i = 0; !handled && i < getChildCount(); i++) {
            WVCCSSNode child = getChildOrNull(i);
            if (child != null) {
                child.notifyDomDataHasChange(root);
            }
        }
        if (root != null && root.getDom() == this) {
            WVThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View view = (View) iwvcView;
                    // Twice: in the first pass a list takes the height of its rows, which the
                    // second lays the nodes after it (and the tree's height) out around.
                    for (int pass = 0; pass < 2 && view != null && view.getParent() instanceof WVCRootView; pass++) {
                        onCSSLayout();
                        WVCInstanceManager.getInstance().getWCVRootViewManager().layout((WVCRootView) view.getParent(), WVCCSSNode.this);
                    }
                }
            });
        }
    }

    /** Moves this node (a tree's dom) to x, y px and its view with it. */
    public void resetLocation(float x, float y) {
        layoutX = x + margin[LEFT];
        layoutY = y + margin[TOP];
        View view = (View) iwvcView;
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.leftMargin = (int) layoutX;
            params.topMargin = (int) layoutY;
            view.setLayoutParams(params);
        }
    }

    public Map<String, WVMotionEvent> createClickMotionEventMap() {
        Map<String, WVMotionEvent> result = new HashMap<String, WVMotionEvent>();
        WVMotionEvent motionEvent = new WVMotionEvent("onclick");
        motionEvent.id = getNodeId();
        result.put("onclick", motionEvent);
        return result;
    }

    /**
     * Lays this subtree out with this node as the root, at most a viewport wide; a tree's dom is
     * then put at the tree's x, y.
     */
    public void onCSSLayout() {
        calculateLayout(DisplayMetricsHolder.getViewportWidth());
        if (rootNode != null && rootNode.getDom() == this) {
            layoutX += rootNode.x;
            layoutY += rootNode.y;
        }
    }
}
