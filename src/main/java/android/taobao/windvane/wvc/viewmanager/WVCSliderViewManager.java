/*
 * Manager registered as "Slider": the slider view builds its pages from the node's items itself,
 * so no child views or click listeners are made here. Without a height style the slider takes the
 * size of its first item.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.view.slider.WVCSliderView;

import java.util.Map;

class WVCSliderViewManager extends WVCViewGroupManager<WVCSliderView> {

    @Override
    public WVCSliderView createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine engine) {
        return new WVCSliderView(context, node, engine);
    }

    @Override
    public String getName() {
        return "Slider";
    }

    @Override
    public void createViewHierarchy(WVCSliderView view, WVCCSSNode node, WVCRenderEngine engine) {
        // pages come from the adapter
    }

    @Override
    public void registerEventListener(WVCSliderView view, WVCCSSNode node, Map<String, WVMotionEvent> motionEventMap) {
        // page changes are the slider's events
    }

    @Override
    public void layout(WVCSliderView view, WVCCSSNode node) {
        if (!node.styles.hasKey("height")) {
            view.setLayoutParamsBaseViewPager(view);
        }
    }
}
