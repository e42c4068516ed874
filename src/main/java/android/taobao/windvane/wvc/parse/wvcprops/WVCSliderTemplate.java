/*
 * Builds a slider's view templates from JSON. Each object in the first template's "items" array
 * becomes a node tree under the given root, and that template's "status" object becomes one more
 * tree. After parse, getItems and getStatusNode hand these trees out.
 */
package android.taobao.windvane.wvc.parse.wvcprops;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.IWVCNodeDataParser;
import android.taobao.windvane.wvc.parse.node.WVCNodeManager;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;

import java.util.ArrayList;

public class WVCSliderTemplate implements IWVCNodeDataParser {

    private String TAG="WVCSliderTemplate";

    WVCRootNode rootNode;
    private WVCCSSNode status;
    private ArrayList<WVCCSSNode> items = new ArrayList<>();

    public WVCSliderTemplate( WVCRootNode rootNode) {
        this.rootNode = rootNode;
    }
    public WVCCSSNode getStatusNode() {
        return status;
    }

    public ArrayList<WVCCSSNode> getItems() {
        return items;
    }

    @Override
    public boolean parse(JSONObject templateJson) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        try {
           // Only the first element of "templates" is read. A missing or empty array throws, which
           // is logged and makes parse return false.
           JSONArray templates = templateJson.getJSONArray("templates");
            JSONArray itemsJsonArray = templates.getJSONObject(0).getJSONArray("items");
            // Items that yield no node are skipped, so list positions can differ from JSON
            // positions. Repeated parse calls keep appending to the same list.
            for(int i = 0; itemsJsonArray!=null&&i < itemsJsonArray.size(); i++){
                WVCCSSNode sliderTemplateItem = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(rootNode, itemsJsonArray.getJSONObject(i));
                if(sliderTemplateItem!=null) {
                    items.add(sliderTemplateItem);
                }
            }
           // status is built after the items, so a failure here returns false while the items
           // already built stay in the list.
           JSONObject statusJson = templates.getJSONObject(0).getJSONObject("status");
            status = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(rootNode, statusJson);
            return true;
        }catch (Exception e){
            TaoLog.e(TAG,e.getMessage());
        }
        return false;
    }

    @Override
    public boolean update(JSONObject jsonValue) {
        return false;
    }
}
