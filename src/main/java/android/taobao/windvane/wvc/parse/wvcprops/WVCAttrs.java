/*
 * Parses a node's attributes from a JSON object into a string map, and keeps the list of scope
 * keys that link placeholders in those attributes to row data. parse fills both collections.
 * bindData then fills each "{scope}" placeholder in the attribute values from a data map, or, for
 * a node of type "98", replaces the node with a tree built from the JSON found in that data.
 * update merges more keys into the attributes. parse and update only add to the collections and
 * never clear them.
 */
package android.taobao.windvane.wvc.parse.wvcprops;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.parse.IWVCNodeDataParser;
import android.taobao.windvane.wvc.parse.node.WVCCommonNode;
import android.taobao.windvane.wvc.parse.node.WVCNodeManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *节点数据属性，对应json节点数据中的attrs
 */
public class WVCAttrs implements IWVCNodeDataParser {

    /** 属性节点数据*/
    public HashMap<String,String> attrs;

    /** 数据关联属性列表，对应attrs中的wvScope*/
    public ArrayList<String> wvScope;

    public WVCAttrs() {
        attrs = new HashMap<>();
        wvScope = new ArrayList<>();
    }

    @Override
    public boolean parse(JSONObject attrsObj) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        try {
           // Each value is stored through getString, so nested objects or arrays are kept as text.
           // A key seen again in a later call overwrites the earlier value.
           for(String key:attrsObj.keySet()){
               attrs.put(key,attrsObj.getString(key));
           }
            // The loop above also copied wvScope as a string; removing it keeps it out of the
            // plain attributes and out of bindData's replacement.
            if(attrs.containsKey("wvScope")) {
                attrs.remove("wvScope");
            }
            // A missing wvScope leaves the list unchanged. A value that cannot be read as an array
            // throws, so parse returns false even though attrs already holds the copied keys.
            JSONArray wvScopesJson = attrsObj.getJSONArray("wvScope");
            if(wvScopesJson!=null){
                for(int i=0;i<wvScopesJson.size();i++){
                    wvScope.add(wvScopesJson.getString(i));
                }
            }
            return true;
        }catch (Exception e){
        }
        return false;
    }

    /**
     * 绑定属性数据节点到某个属性值，即：把属性值里面的{xxx}占位符替换成想关联的属性数据节点
     * 两个属性存在关联的前提是:
     * 1: 数据中存在wvScope对应的值;
     * 2: 属性键值中包含属性占位符{xxx};
     * @param data 属性数据节点源
     * @param node 当前节点
     * */
    public boolean  bindData(HashMap<String,String> data, WVCCommonNode node) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Scopes are applied in list order, and each one rewrites every attribute value. Example:
        // wvScope ["title"], data {"title":"Hi"} and attribute "{title}!" give "Hi!".
        for(int i=0;i<wvScope.size();i++) {
            String scope = wvScope.get(i);
            String scopeValueKey = data.get(scope);
            // A scope that has no entry in data is skipped, so its placeholder stays in the text
            // as written.
            if(scopeValueKey!=null) {
                    //类型为98的节点用数据中的json替换 (also when the node has no other attrs)
                    if ("98".equals(node.type)) {
                        try {
                            JSONObject nodeJson = JSON.parseObject(scopeValueKey);
                            node.replaceNode = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(node.getRootNode(), nodeJson);
                            // A successful replacement returns at once and skips the remaining
                            // scopes and placeholders. If the JSON is invalid or no node is built,
                            // the method goes on to plain text replacement.
                            if (node.replaceNode != null) {
                                node.replaceTemplateNode();
                                return true;
                            }
                        } catch (Exception e) {
                            TaoLog.w("WVCAttrs", e.getMessage());
                        }
                    }
                // put on a key that is already present does not change the map's structure, so
                // rewriting values while iterating entrySet does not break the iteration.
                for (Map.Entry<String, String> entry : attrs.entrySet()) {
                    // The default name "Text" is set only when attrs has at least one entry,
                    // because this check sits inside the loop.
                    if(TextUtils.isEmpty(node.getName())){
                        node.setName("Text");
                    }
                    attrs.put(entry.getKey(), entry.getValue().replace("{" + scope + "}", scopeValueKey));
                }
            }
        }
        // Returns false whenever the node was not replaced, even if placeholders were filled.
        return false;
    }

    @Override
    public boolean update(JSONObject jsonValue) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Keys overwrite existing ones. Unlike parse, a wvScope key stays in attrs here and the
        // wvScope list is not touched. A null argument returns false.
        if(jsonValue!=null){
            try {
                for(String key:jsonValue.keySet()){
                        attrs.put(key,jsonValue.getString(key));
                }
                return true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }
}
