/*
 * Manager registered as "TableView" that builds a WVCListView whose rows come from an adapter
 * created from the same node. Because of this, the view hierarchy stops here: no child views are
 * built or given listeners. Layout only sizes the list from its content.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.view.tableview.WVCListView;
import android.taobao.windvane.wvc.view.tableview.WVCListViewAdapter;

import java.util.Map;

/**
 * WVCListView的业务逻辑管理器
 */
class WVCListViewManager extends WVCViewGroupManager<WVCListView> {

    @Override
    public WVCListView createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine engine) {
        WVCListView view = new WVCListView(context, node, engine);
        // UI定义 Android滚动条
        view.setVerticalScrollBarEnabled(false);
        WVCListViewAdapter adapter = new WVCListViewAdapter(context, node, engine);
        view.setAdapter(adapter);
        // Links the node to the created list view.
        node.bindWVCView(view);
        return view;
    }

    @Override
    public void createViewHierarchy(WVCListView view, WVCCSSNode node, WVCRenderEngine engine) {
        // no child
    }

    @Override
    public void registerEventListener(WVCListView view,
                                      WVCCSSNode node,
                                      Map<String,WVMotionEvent> motionEventMap) {
        // no child
    }

    @Override
    public void layout(WVCListView view, WVCCSSNode node){
        // The view computes its height from its children and the node, and receives itself as the
        // first argument.
        view.setListViewHeightBasedOnChildren(view,node);
        TaoLog.d("WVCListViewManager", "layout11");
    }

    @Override
    public String getName() {
        return "TableView";
    }

}
