/*
 * The view of a "SideBar" node: a frame holding its children like a "View".
 */
package android.taobao.windvane.wvc.view.sideBar;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.view.WVCFrameLayout;

public class WVCSideBar extends WVCFrameLayout {

    public WVCSideBar(Context context, WVCCSSNode node, WVCRenderEngine engine) {
        super(context, node, engine);
    }
}
