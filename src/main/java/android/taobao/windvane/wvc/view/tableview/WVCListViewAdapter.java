/*
 * Builds the row views of a table-view node, one per position, from the template row node that the
 * node returns for that position. Each template is turned into a view by the view manager
 * registered under the template's name. Views are cached by position, and their id holds the type
 * they were built for, so a given view whose id matches the row's type is reused and only rebound.
 * Every getView sets the node, binds data, attaches an "onclick" event with the row index and
 * re-runs CSS layout. The node is needed by every method except getItemViewType, which falls back
 * to 0 after destroy.
 */
package android.taobao.windvane.wvc.view.tableview;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.node.WVCTableViewNode;
import android.taobao.windvane.wvc.viewmanager.WVCInstanceManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewGroupManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class WVCListViewAdapter extends BaseAdapter {

    public final String TAG = "WVCListViewAdapter";
    private Context context;
    private WVCTableViewNode node;

    /**
     * Maps each position to the view last shown there; used when the list passes no convertView,
     * as in the height pass.
     */
    private Map<Integer, View> convertViewCache = new HashMap<Integer, View>();

    public WVCListViewAdapter(Context context, WVCCSSNode node, WVCRenderEngine eng) {
        if (null != node && node instanceof WVCTableViewNode) {
            this.node = (WVCTableViewNode)node;
        }
        this.context = context;
    }

    public void destroy() {
        context = null;
        node = null;

        if (convertViewCache != null) {
            convertViewCache.clear();
        }
    }

    /**
     * Kept in each view's tag so a reused view skips the manager lookup.
     */
    static public class ViewHolder {

        public WVCViewManager viewManager;
    }

    @Override
    public int getViewTypeCount() {
        return node.getTemplateRowTypeSize();
    }

    @Override
    public int getItemViewType(int position) {
        //返回当前行的模板类型
        return node != null ? node.getRowTemplateType(position) : 0;
    }

    @Override
    public int getCount() {
        return node.getRowSize();
    }

    @Override
    public Object getItem(int position) {
        // Rows are known only by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int type = getItemViewType(position);

        // With no view passed in, the view cached for this position is tried before a new one is
        // built.
        if (convertView == null) {
            convertView = convertViewCache.get(position);
        }
        WVCCSSNode rowNodeTemplate = node.getTableViewTemplate(position);

        if (rowNodeTemplate.isHasReplaceNode()) {
            // Rows with a replace node get a type unique to their position, past the template
            // types: with 3 types, row 5 gets 8, so the view only matches that row.
            type = getViewTypeCount() + position;
        }
        TaoLog.d("templatenode",
            "getView:" + position + " convertView:" + (convertView != null ? convertView.getId() : null));

        WVCViewManager viewManager = null;
        // A view's id is its type, so a view built for another type is not reused.
        if (convertView == null || convertView.getId() != type) {
            viewManager = WVCInstanceManager.getInstance().getViewManagerByName(rowNodeTemplate.getName());

            View view = viewManager.createViewInstance(context, rowNodeTemplate, WVCRenderEngine.getInstance());
            view.setId(type);
            if (rowNodeTemplate.isHasReplaceNode()) {
                view.setId(getViewTypeCount() + position);
            }
            TaoLog.d("templatenode", "set type=" + view.getId());

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.viewManager = viewManager;

            // Group managers also build the child views of the template.
            if (viewManager instanceof WVCViewGroupManager) {
                ((WVCViewGroupManager)viewManager).createViewHierarchy((ViewGroup)view, rowNodeTemplate,
                    WVCRenderEngine.getInstance());
            }

            viewManager.applyStyle(view, rowNodeTemplate);

            convertView = view;

            convertView.setTag(viewHolder);

            convertViewCache.put(position, convertView);
        } else {
            ViewHolder vh = (ViewHolder)convertView.getTag();

            //加速获取 viewmanager
            viewManager = vh.viewManager;

            // The view now shows this position, so drop its entry for the row it showed before.
            convertViewCache.values().remove(convertView);
            convertViewCache.put(position, convertView);
        }

        // Binding and event registration come before layout, since the layout depends on the bound
        // data.
        viewManager.setNode(convertView, rowNodeTemplate);

        viewManager.bindData(convertView, rowNodeTemplate);

        viewManager.registerEventListener(convertView, rowNodeTemplate,
            createClickMotionEventMap(rowNodeTemplate, position));

        //数据绑定后重新计算布局
        rowNodeTemplate.onCSSLayout();

        // Applies the newly computed layout to the child views.
        if (viewManager instanceof WVCViewGroupManager) {
            ((WVCViewGroupManager)viewManager).layout((ViewGroup)convertView, rowNodeTemplate);
        }

        return convertView;

    }

    /**
     * One "onclick" event per row, carrying the template's node id and the row position.
     */
    private Map<String, WVMotionEvent> createClickMotionEventMap(WVCCSSNode baseNode, int position) {
        Map<String, WVMotionEvent> result = new HashMap<String, WVMotionEvent>();
        WVMotionEvent motionEvent = new WVMotionEvent("onclick");
        motionEvent.id = baseNode.getNodeId();
        motionEvent.row = position;

        result.put("onclick", motionEvent);

        return result;
    }

}
