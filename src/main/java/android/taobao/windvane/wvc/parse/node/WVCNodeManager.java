/*
 * Creates nodes for the layout tree. A static registry maps each tag to a node subclass; unknown
 * tags, or a class that fails to instantiate, fall back to WVCCommonNode.
 * createWVCNodeTreeFromJson chooses the class, attaches the root and calls parse, and parse calls
 * back here for each child, so a whole subtree is built recursively. One shared instance is
 * created lazily.
 */
package android.taobao.windvane.wvc.parse.node;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来管理Node的创建
 */

public class WVCNodeManager {

    private static WVCNodeManager instance;
    private static String TAG = "WVCNodeManager";
    /**
     * Keyed by each subclass's TAG constant: "Text", "TableView", "Slider" and "TabBar".
     */
    private static Map<String, Class<? extends WVCCSSNode>> NodeType = new HashMap<>();

    static {
        NodeType.put(WVCTextViewNode.TAG, WVCTextViewNode.class);
        NodeType.put(WVCTableViewNode.TAG, WVCTableViewNode.class);
        NodeType.put(WVSliderNode.TAG, WVSliderNode.class);
        NodeType.put(WVCTableBarNode.TAG, WVCTableBarNode.class);
    }


    /**
     * A null or unregistered tag gives a plain WVCCommonNode; registered classes are built by
     * reflection through their public no-argument constructors.
     */
    public static WVCCSSNode createCSSNodeByName(String tag) {
        WVCCSSNode cssNode = null;
        if (NodeType.get(tag) == null) {
            cssNode = new WVCCommonNode();
        } else {
            try {
                Class<? extends WVCCSSNode> c = NodeType.get(tag);
                cssNode = c.newInstance();
            } catch (Exception e) {
                TaoLog.e(TAG, e.getMessage());
                cssNode = new WVCCommonNode();
            }
        }
        return cssNode;
    }

    public static WVCNodeManager getInstance() {
        // Lazily created on first use; the second check inside the lock keeps two racing threads
        // from both creating an instance.
        if (instance == null) {
            synchronized (WVCNodeManager.class) {
                if (instance == null) {
                    instance = new WVCNodeManager();
                }
            }
        }
        return instance;
    }

    /**
     * The boolean from parse is ignored; null comes back only when an exception escapes, for
     * example from JSON text that cannot be parsed.
     */
    public WVCRootNode createWVCRootNode(String json) {
        WVCRootNode rootNode;
        try {
            rootNode = new WVCRootNode();
            rootNode.parse(JSONObject.parseObject(json));
        } catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
            rootNode = null;
        }
        return rootNode;
    }

    /**
     * 通过json将CSSNode进行创建
     */
    public WVCCSSNode createWVCNodeTreeFromJson(WVCRootNode rootNode, JSONObject json) {
        try {
            WVCCSSNode cssNode = null;
            if (json == null || json.isEmpty()) {
                return null;
            }
            //判断是否为纯文本格式
            String type = json.getString("type");
            // A type of "98" selects the "Text" node class whatever the name says; otherwise the
            // name selects the class.
            if ("98".equals(type)) {
                cssNode = createCSSNodeByName("Text");
            } else {
                cssNode = createCSSNodeByName(json.getString("name"));
            }
            // The root must be attached before parse, because parse reaches getRootNode() to
            // register ids and to build templates.
            if (rootNode != null) {
                cssNode.setRootNode(rootNode);
            }
            // A node whose parse returns false is dropped and null is returned.
            if (cssNode != null && cssNode.parse(json)) {
                return cssNode;
            } else {
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            TaoLog.e("WVCNodeManager",e.getMessage());
            return null;
        }

    }

}
