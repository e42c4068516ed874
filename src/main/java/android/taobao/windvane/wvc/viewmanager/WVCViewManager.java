/*
 * Makes and runs one kind of WVC view, registered by getName() = the node name. applyStyle hands
 * the node's styles, bindData its attrs, to the manager's WVCProperty setters (inherited ones
 * included; the common ones are below); setNode ties view and node together; registerEventListener
 * makes a click on the view dispatch a fresh "onclick" through the node, bubbling to the node that
 * maps it; layoutView puts the view at its node's box in a frame.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.view.color.WVColorTool;
import android.taobao.windvane.wvc.viewmanager.prop.WVCProperty;
import android.taobao.windvane.wvc.viewmanager.prop.WVCPropertySetter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public abstract class WVCViewManager<T extends View> {

    public abstract T createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine engine);

    public abstract String getName();

    public void applyStyle(T view, WVCCSSNode node) {
        applyProperties(view, node.styles.styles);
    }

    public void bindData(T view, WVCCSSNode node) {
        applyProperties(view, node.attrs.attrs);
    }

    public void setNode(T view, WVCCSSNode node) {
        if (view instanceof IWVCView) {
            ((IWVCView) view).setNode(node);
            node.bindWVCView((IWVCView) view);
        }
    }

    public void registerEventListener(T view, final WVCCSSNode node, Map<String, WVMotionEvent> motionEventMap) {
        final WVMotionEvent click = motionEventMap == null ? null : motionEventMap.get("onclick");
        if (click != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    node.dispatchEvent(new WVMotionEvent(click));
                }
            });
        }
    }

    /** Params of a frame child at the node's box; a 0 size wraps the content. */
    public void layoutView(T view, WVCCSSNode node) {
        int width = (int) node.getLayoutWidth(), height = (int) node.getLayoutHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
                height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
        params.setMargins((int) node.getLayoutX(), (int) node.getLayoutY(), 0, 0);
        view.setLayoutParams(params);
    }

    @WVCProperty(name = "backgroundColor")
    public void setBackgroundColor(View view, String color) {
        view.setBackgroundColor(WVColorTool.parseColor(color));
    }

    @WVCProperty(name = "opacity")
    public void setOpacity(View view, float opacity) {
        view.setAlpha(opacity);
    }

    private void applyProperties(T view, Map<String, String> values) {
        Map<String, WVCPropertySetter> setters = WVCInstanceManager.getInstance().getOrCreatePropSetter(getClass());
        for (Map.Entry<String, String> entry : values.entrySet()) {
            WVCPropertySetter setter = setters.get(entry.getKey());
            if (setter != null && entry.getValue() != null) {
                setter.setProperty(this, view, entry.getValue());
            }
        }
    }
}
