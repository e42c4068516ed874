/*
 * Carousel node whose items come from a WVCSliderTemplate. parse builds the template from the same
 * JSON first and runs the normal node parse whether or not that succeeds; a failure is only
 * logged. The item count, the item lookup and the status node are all read from the template, and
 * each returns 0 or null when the template or its items are missing.
 */
package android.taobao.windvane.wvc.parse.node;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.wvcprops.WVCSliderTemplate;

import com.alibaba.fastjson.JSONObject;

/**
 * 对应的是ScrollView对应的可以滚动的节点
 */

public class WVSliderNode extends WVCCommonNode {

    public static final String TAG = "Slider";
    private WVCSliderTemplate templates;

    public WVSliderNode() {

    }

    /**
     * 解析节点
     */
    @Override
    public boolean parse(JSONObject nodeValue) {
        //解析对应的模板模式
        templates = new WVCSliderTemplate(getRootNode());
        // Both branches run the base parse, so a template failure does not change the result.
        if (templates.parse(nodeValue)) {
            return super.parse(nodeValue);
        } else {
            TaoLog.e(TAG, "WVSliderNode template parse Error!!");
            return super.parse(nodeValue);
        }
    }


    /**
     * 获取对应的轮播项数量
     */
    public int getWVCSliderItemsCount() {
        if (templates == null || templates.getItems() == null) {
            return 0;
        }
        return templates.getItems().size();
    }

    /**
     * 通过索引来获取节点对象
     */
    public WVCCSSNode getWVCSliderItemByIndex(int index) {
        // Returns null when the template or its items are absent, or when index is not below the
        // item count.
        if (templates != null && templates.getItems() != null && templates.getItems().size() > index) {
            return (WVCCSSNode) templates.getItems().get(index);
        } else {
            return null;
        }
    }


    public WVCCSSNode getWVCSliderTemplateStatus() {
        // Null until parse has created the template.
        return (templates != null ? templates.getStatusNode() : null);
    }


}
