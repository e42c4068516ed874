/*
 * Manager registered under the name "Image" that creates non-focusable WVCImageView instances. It
 * exposes annotated setters that the instance manager finds by reflection under their property
 * names.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.PixelUtil;
import android.taobao.windvane.wvc.view.WVCImageView;
import android.taobao.windvane.wvc.viewmanager.prop.WVCMetricsSetter;
import android.taobao.windvane.wvc.viewmanager.prop.WVCProperty;

/**
 * ImageView的业务逻辑管理器
 */
class WVCImageViewManager extends WVCViewManager {

    @Override
    public WVCImageView createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine engine) {
        WVCImageView view = new WVCImageView(context,engine);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        return view;
    }

    @Override
    public String getName() {
        return "Image";
    }

    @WVCProperty(name = "src")
    public void setImageResource(WVCImageView view, String imgUrl){
        view.setImageData(imgUrl);
    }

    /**
     * Declared with WVCMetricsSetter as its setter type, and the dip value is converted to pixels
     * and applied as a maximum height, not a fixed one.
     */
    @WVCProperty(name ="height" , type = WVCMetricsSetter.class)  //此处是表示自定义 type
    public void setHeight(final WVCImageView view, float height) {
        view.setMaxHeight((int) PixelUtil.toPixelFromDIP(height));
    }
}
