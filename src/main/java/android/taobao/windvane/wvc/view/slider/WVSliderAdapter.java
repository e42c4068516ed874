package android.taobao.windvane.wvc.view.slider;

import android.support.v4.view.PagerAdapter;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVSliderNode;
import android.taobao.windvane.wvc.viewmanager.WVCInstanceManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewGroupManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: viewPage 适配器
 */

public class WVSliderAdapter extends PagerAdapter {

    private String TAG = "WVSliderAdapter";

    private WVSliderNode sliderNode;

    /**
     * Keyed by real item index, so each item's view is built once and reused across all virtual
     * positions.
     */
    private Map<Integer, View> viewCache = new HashMap<>();

    public WVSliderAdapter(WVCCSSNode node, WVCRenderEngine renderEngine) {
        if (node != null && node instanceof WVSliderNode) {
            sliderNode = (WVSliderNode) node;
        }
    }

    public void destroy(){
        sliderNode = null;
        viewCache.clear();
    }

    @Override
    public int getCount() {
        // The very large count gives the endless effect; real items repeat via position modulo the
        // item count. A slider without items has no pages.
        return sliderNode != null && sliderNode.getWVCSliderItemsCount() > 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's view leaves the container; it stays cached for the next position of its item.
        int index = position % sliderNode.getWVCSliderItemsCount();
        TaoLog.d(TAG, "destroyItemposition:"+position + " index:" + index);
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % sliderNode.getWVCSliderItemsCount();

        TaoLog.d(TAG, "instantiateItemposition:"+position + " index:" + index);
        View view;
        // Each item's view is looked up by its real index, whatever order the items were cached
        // in. With one or two items a neighbouring page can show the same item; while its view is
        // on that page, this page gets a view of its own.
        if (viewCache != null && viewCache.get(index) != null && viewCache.get(index).getParent() != container) {
            // A cached view can still belong to another container, and addView throws if the
            // child already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) viewCache.get(index).getParent();
            if (parent != null) {
                parent.removeView(viewCache.get(index));
            }
            container.addView(viewCache.get(index));
            view = viewCache.get(index);
        } else {
            WVCCSSNode node = sliderNode.getWVCSliderItemByIndex(index);
            WVCViewManager viewManager = WVCInstanceManager.getInstance().getViewManagerByName(node.getName());
            view = viewManager.createViewInstance(container.getContext(), node, null);
            if (viewManager instanceof WVCViewGroupManager) {
                ((WVCViewGroupManager) viewManager).createViewHierarchy((ViewGroup) view, node, null);
            }

            viewManager.applyStyle(view, node);
            // Cached before binding so later positions of the same item reuse this view.
            viewCache.put(index, view);
            viewManager.setNode(view, node);
            viewManager.bindData(view, node);
            node.onCSSLayout();
            //需要根据layoutparams进行布局
            if (viewManager instanceof WVCViewGroupManager) {
                ((WVCViewGroupManager) viewManager).layout((ViewGroup) view, node);
            }

            container.addView(view);
        }

        return view;
    }

}
