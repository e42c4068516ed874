/*
 * Manager registered as "TabBar": the tab bar builds its item views itself, so it is a plain view
 * here.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.view.tablebar.WVCTableBar;

class WVCTableBarManager extends WVCViewManager<WVCTableBar> {

    @Override
    public WVCTableBar createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine engine) {
        return new WVCTableBar(context, node, engine);
    }

    @Override
    public String getName() {
        return "TabBar";
    }
}
