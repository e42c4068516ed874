/*
 * Node for a tab bar. Before the normal parse it builds one node for each entry in the "items"
 * array of the first template, keeps them in items and adds them as children at positions 0 and
 * up. WVCCommonNode.parse then reads the node's own fields and its "children".
 */
package android.taobao.windvane.wvc.parse.node;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * TabBar对应的node对象
 */

public class WVCTableBarNode extends WVCCommonNode {

    public static final String TAG = "TabBar";
    public ArrayList<WVCCSSNode> items = new ArrayList<>();

    @Override
    public boolean parse(JSONObject json) {
        try {
            //解析模板对象
            JSONObject template = json.getJSONArray("templates").getJSONObject(0);
            JSONArray stuffs = template.getJSONArray("items");
            int pos = 0;
            for (int i = 0; stuffs != null && i < stuffs.size(); i++) {
                JSONObject item = stuffs.getJSONObject(i);
                WVCCSSNode node = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(getRootNode(), item);
                if (node != null) {
                    items.add(pos, node);
                    addChildAt(node, pos++);
                }
            }
            // The result of the base parse becomes the result of the whole parse.
            return super.parse(json);
        } catch (Exception e) {
            //解析异常
            TaoLog.e(TAG, e.getMessage());
            return false;
        }

    }
}
