/*
 * Manager registered as "SideBar": a frame of child views like "View".
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.view.WVCFrameLayout;
import android.taobao.windvane.wvc.view.sideBar.WVCSideBar;

/**
 * Only createViewInstance and the name differ from the frame manager it extends: a "SideBar" node
 * gets a WVCSideBar, which is a WVCFrameLayout, so the inherited passes run on it unchanged.
 */
class WVCSideBarManager extends WVCFrameLayoutManager<WVCFrameLayout> {

    @Override
    public WVCFrameLayout createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine engine) {
        return new WVCSideBar(context, node, engine);
    }

    @Override
    public String getName() {
        return "SideBar";
    }
}
