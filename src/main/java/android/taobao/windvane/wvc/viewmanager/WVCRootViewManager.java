/*
 * Manager of the overlay's root view ("Root"). Its children are the anchor and one view per
 * rendered tree, so each pass takes a tree's dom: createViewHierarchy builds the dom's view and
 * subtree and adds it to the root view, the other passes hand the dom's view to the dom's own
 * manager, and layout puts it at the dom's box (the tree's x, y) and reports the tree's layouts.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.view.framework.WVCRootView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

@SuppressWarnings("unchecked")
public class WVCRootViewManager extends WVCViewGroupManager<WVCRootView> {

    @Override
    public WVCRootView createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine engine) {
        return new WVCRootView(context, engine);
    }

    @Override
    public String getName() {
        return "Root";
    }

    private static WVCViewManager managerOf(WVCCSSNode dom) {
        return WVCInstanceManager.getInstance().getViewManagerByName(dom.getName());
    }

    @Override
    public void createViewHierarchy(WVCRootView root, WVCCSSNode dom, WVCRenderEngine engine) {
        WVCViewManager manager = managerOf(dom);
        View view = manager.createViewInstance(root.getContext(), dom, engine);
        if (view instanceof IWVCView) {
            dom.bindWVCView((IWVCView) view);
        }
        if (manager instanceof WVCViewGroupManager) {
            ((WVCViewGroupManager) manager).createViewHierarchy((ViewGroup) view, dom, engine);
        }
        root.addView(view);
    }

    @Override
    public void applyStyle(WVCRootView root, WVCCSSNode dom) {
        managerOf(dom).applyStyle((View) dom.getWVCView(), dom);
    }

    @Override
    public void setNode(WVCRootView root, WVCCSSNode dom) {
        managerOf(dom).setNode((View) dom.getWVCView(), dom);
    }

    @Override
    public void bindData(WVCRootView root, WVCCSSNode dom) {
        managerOf(dom).bindData((View) dom.getWVCView(), dom);
    }

    @Override
    public void registerEventListener(WVCRootView root, WVCCSSNode dom, Map<String, WVMotionEvent> motionEventMap) {
        managerOf(dom).registerEventListener((View) dom.getWVCView(), dom, motionEventMap);
    }

    @Override
    public void layout(WVCRootView root, WVCCSSNode dom) {
        WVCViewManager manager = managerOf(dom);
        View view = (View) dom.getWVCView();
        manager.layoutView(view, dom);
        if (manager instanceof WVCViewGroupManager) {
            ((WVCViewGroupManager) manager).layout((ViewGroup) view, dom);
        }
        reportLayout(dom);
    }

    /** Tells each view of the tree its box; lists, sliders and tab bars send it to the page. */
    private static void reportLayout(WVCCSSNode node) {
        IWVCView view = node.getWVCView();
        if (view != null) {
            int width = (int) node.getLayoutWidth(), height = (int) node.getLayoutHeight();
            view.onLayoutEvent((int) node.getLayoutX(), (int) node.getLayoutY(), width, height, width, height);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            WVCCSSNode child = node.getChildOrNull(i);
            if (child != null) {
                reportLayout(child);
            }
        }
    }
}
