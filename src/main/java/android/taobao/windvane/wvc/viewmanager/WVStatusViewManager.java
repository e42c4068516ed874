/*
 * Manager registered as "Status": the dots under a slider's pages.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.view.slider.WVStatusView;

/**
 * This is a plain manager, not a group one. It builds no child views, and it inherits click
 * handling, the backgroundColor and opacity setters, and frame placement by layoutView.
 */
class WVStatusViewManager extends WVCViewManager<WVStatusView> {

    @Override
    public WVStatusView createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine engine) {
        return new WVStatusView(context, node, engine);
    }

    @Override
    public String getName() {
        return "Status";
    }
}
