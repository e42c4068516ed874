/*
 * A manager whose views hold views of child nodes: createViewHierarchy builds them, layout places
 * them after the node tree was laid out.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.view.ViewGroup;

public abstract class WVCViewGroupManager<T extends ViewGroup> extends WVCViewManager<T> {

    public abstract void createViewHierarchy(T view, WVCCSSNode node, WVCRenderEngine engine);

    public abstract void layout(T view, WVCCSSNode node);
}
