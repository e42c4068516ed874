/*
 * Turns a CSS node tree into a FrameLayout view tree, then runs each later pass (style, data,
 * node, event listeners, layout) on the children before the container itself. Child views are
 * created and added in node order. processChild relies on that order to pair the i-th child view
 * with the i-th child node, and it finds each child's manager by the node's name in the shared
 * singleton registry. Layout differs from the other passes: it recurses only into group managers.
 * It turns each child's computed box into FrameLayout params, with the position given as left and
 * top margins.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.view.WVCFrameLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * a manager for WVCFrameLayout,
 * which describe the logic of View, such as create childView, apply style, bind data and layout.
 * @param <T> target view type
 */
class WVCFrameLayoutManager<T extends WVCFrameLayout> extends WVCViewGroupManager<T> {
    @Override
    public T createViewInstance(Context context, WVCCSSNode cssNode, WVCRenderEngine engine) {
        WVCFrameLayout target = new WVCFrameLayout(context, cssNode, engine);
        // Disabling clipping lets children that are pushed past the container's bounds by their
        // margins still draw.
        target.setClipChildren(false);
        // view can not focus, default.
        target.setFocusable(false);
        target.setFocusableInTouchMode(false);

        return (T) target;
    }

    @Override
    public String getName() {
        return "View";
    }

    // create children's view instance
    @Override
    public void createViewHierarchy(T view, WVCCSSNode node, WVCRenderEngine engine) {
        WVCInstanceManager manager = WVCInstanceManager.getInstance();
        // 遍历创建子View
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            WVCCSSNode childNode = node.getChildAt(i);
            // The child node's name must be registered with the instance manager; for example,
            // "Image" resolves to the image manager.
            WVCViewManager viewManager = manager.getViewManagerByName(childNode.getName());
            View childView = viewManager.createViewInstance(view.getContext(), childNode, engine);
            // Only group managers build a subtree, so the recursion descends through nested
            // containers and stops at leaf managers.
            if (viewManager instanceof WVCViewGroupManager) {
                ((WVCViewGroupManager) viewManager).createViewHierarchy((ViewGroup) childView, childNode, engine);
            }
            // Children must be added in node order, because processChild later matches views to
            // nodes by index.
            view.addView(childView);
        }
    }

    @Override
    public void applyStyle(final T view, final WVCCSSNode node) {
        // Children are styled first, and then the superclass styles the container itself.
        processChild(view, node, new ChildProcessor() {
            @Override
            public void processChild(WVCViewManager viewManager, View childView, WVCCSSNode childNode) {
                viewManager.applyStyle(childView, childNode);
            }
        });
        super.applyStyle(view, node);
    }

    @Override
    public void bindData(final T view, final WVCCSSNode node) {
        processChild(view, node, new ChildProcessor() {
            @Override
            public void processChild(WVCViewManager viewManager, View childView, WVCCSSNode childNode) {
                viewManager.bindData(childView, childNode);
            }
        });
        super.bindData(view, node);
    }

    @Override
    public void setNode(final T view, final WVCCSSNode node) {
        processChild(view, node, new ChildProcessor() {
            @Override
            public void processChild(WVCViewManager viewManager, View childView, WVCCSSNode childNode) {
                viewManager.setNode(childView, childNode);
            }
        });
        super.setNode(view, node);
    }

    @Override
    public void layout(final T view, final WVCCSSNode node) {
        // There is no super call: a nested container gets its own LayoutParams when its parent
        // runs layoutChildView on it.
        processChild(view, node, new ChildProcessor() {
            @Override
            public void processChild(WVCViewManager viewManager, View childView, WVCCSSNode childNode) {
                // A nested group first receives its params from this container, then lays out its
                // own children (a list or slider may then size itself).
                layoutChildView(childView, childNode);
                if (viewManager instanceof WVCViewGroupManager) {
                    ((WVCViewGroupManager) viewManager).layout((ViewGroup) childView, childNode);
                }
            }
        });
    }

    @Override
    public void registerEventListener(final T view,
                                      final WVCCSSNode node,
                                      final Map< String, WVMotionEvent> motionEventMap) {
        processChild(view, node, new WVCFrameLayoutManager.ChildProcessor() {
            @Override
            public void processChild(WVCViewManager viewManager, View childView, WVCCSSNode childNode) {
                viewManager.registerEventListener(childView, childNode, motionEventMap);
            }
        });
        super.registerEventListener(view, node, motionEventMap);
    }

    /**
     * traverse child view.
     * @param view target view
     * @param node current node
     * @param processor callback, for process childView
     */
    protected void processChild(T view, WVCCSSNode node, ChildProcessor processor) {
        WVCInstanceManager manager = WVCInstanceManager.getInstance();
        // The count comes from the view, so the node must have a child at every view index, as
        // createViewHierarchy ensures.
        int childCount = view.getChildCount();
        // traverse child view to process, such as set attribute to childView
        for (int i = 0; i < childCount; i++) {
            View childView = view.getChildAt(i);
            WVCCSSNode childNode = node.getChildAt(i);
            WVCViewManager viewManager = manager.getViewManagerByName(childNode.getName());
            processor.processChild(viewManager, childView, childNode);
        }
    }

    /**
     * set layoutParams to child view
     * @param childView child view
     * @param childCssNode css node for child view
     */
    protected void layoutChildView(View childView, WVCCSSNode childCssNode) {
        // The computed float sizes are truncated, so a height of 120.7 becomes 120.
        int layoutHeight = (int) childCssNode.getLayoutHeight();
        int layoutWidth = (int) childCssNode.getLayoutWidth();
        int layoutX = (int) childCssNode.getLayoutX();
        int layoutY = (int) childCssNode.getLayoutY();
        // A width of zero, including any width under 1 after truncation, becomes WRAP_CONTENT; for
        // example, width 0 and height 50 give params (WRAP_CONTENT, 50).
        if (layoutWidth == 0) {
            layoutWidth = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (layoutHeight == 0) {
            layoutHeight = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                layoutWidth,
                layoutHeight);
        // Position is expressed as left and top margins, so x=10, y=20 give margins (10, 20, 0,
        // 0).
        params.setMargins(layoutX, layoutY, 0, 0);
        childView.setLayoutParams(params);
    }

    /**
     * callback for process childView in (bindData, layout, etc)
     */
    private interface ChildProcessor {
        /**
         * process childView.
         * @param viewManager childView's manager
         * @param childView child view
         * @param childCssNode childNode
         */
        void processChild(WVCViewManager viewManager, View childView, WVCCSSNode childCssNode);
    }
}
