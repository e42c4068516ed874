/*
 * Builds one layout-tree node from a JSON description and keeps it in step with later changes.
 * parse fills the name, tag, type and id, the attrs, the styles (pushed into CSS layout
 * properties), the event-name mappings and the children, then registers the node in its root's id
 * index. Each child is created through WVCNodeManager, which calls parse on the child in turn.
 * bindData pushes one data row into attrs and then into every child. dispatchEvent maps a raw
 * event name through the events map and bubbles up the parent chain until one node fires it.
 */
package android.taobao.windvane.wvc.parse.node;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.CSSNode;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.BaseCSSPropertyApplicator;
import android.taobao.windvane.wvc.parse.wvcprops.WVCStyles;
import android.taobao.windvane.wvc.viewmanager.WVCInstanceManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewManager;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Set;

/**
 * Android UI节点对象,该节点会继承自CSSNode节点，用来布局控制
 */

public class WVCCommonNode extends WVCCSSNode {

    /**
     * Node that replaceTemplateNode puts into this node's slot in its parent; while it is null,
     * replaceTemplateNode does nothing.
     */
    public WVCCSSNode replaceNode;
    /**
     * 事件列表
     */
    protected HashMap<String, String> events = new HashMap<>();

    public WVCCommonNode() {
    }


    /**
     * Finds this node among its parent's children by equals, removes it and inserts replaceNode at
     * the same index, so sibling order is kept. It then climbs to the topmost ancestor and flags
     * it with setHasReplaceNode(true). Only the first match is replaced; with no parent, or if
     * this node is not found, nothing changes.
     */
    public void replaceTemplateNode() {
        if (replaceNode != null) {
            CSSNode parentNode = getParent();
            int index = 0;
            // parentNode is null-checked only here, so a node without a parent skips the scan
            // entirely.
            while (parentNode != null && index < parentNode.getChildCount()) {
                if (parentNode.getChildAt(index).equals(this)) {
                    parentNode.removeChildAt(index);
                    // The insert comes after the removal so that index still names the slot this
                    // node occupied.
                    parentNode.addChildAt(replaceNode, index);
                    //找到根节点并标记存在替换节点
                    while (parentNode.getParent() != null) {
                        parentNode = parentNode.getParent();
                    }
                    ((WVCCommonNode) parentNode).setHasReplaceNode(true);
                    // The return is required: parentNode now points at the root, and the loop
                    // would otherwise go on scanning the root's children.
                    return;
                }
                index++;
            }
        }
    }

    /**
     * Empty here; subclasses such as WVCTableViewNode still call it before releasing their own
     * state.
     */
    @Override
    public void destroy() {
    }


    /**
     * Called by parse and update after styles change, so the layout properties always follow the
     * latest styles.
     */
    @Override
    public void updateCSSProperties(WVCStyles styles) {
        //反射对应的key和styles进行联动
        BaseCSSPropertyApplicator.applyCSSProperties(this, styles);
    }

    /**
     * 通过JSON对象进行解析成对应的CSSNode对象
     */
    @Override
    public boolean parse(JSONObject nodeValue) {
        // Null or empty JSON is rejected before any field is touched, so the node stays blank.
        if (nodeValue == null || nodeValue.isEmpty()) {
            return false;
        }
        try {
            this.name = nodeValue.getString("name");
            this.tag = nodeValue.getString("tag");
            this.type = nodeValue.getString("type");
            this.id = nodeValue.getString("id");
            //解析属性
            JSONObject attrsValue = nodeValue.getJSONObject("attrs");
            this.attrs.parse(attrsValue);
            //解析样式
            JSONObject stylesVale = nodeValue.getJSONObject("styles");
            // Styles are parsed and applied only when present and non-empty; otherwise the layout
            // properties keep their defaults.
            if (stylesVale != null && !stylesVale.isEmpty()) {
                this.styles.parse(stylesVale);
                //设置是否固定宽度和是固定长度
                this.updateCSSProperties(styles);
            }
            //解析事件监听
            JSONObject jsonEvents = nodeValue.getJSONObject("events");
            if (jsonEvents != null) {
                // Each key is an incoming event name and its value is the name to fire; update
                // later merges into the same map with put.
                Set<String> keys = jsonEvents.keySet();
                for (String key : keys) {
                    String event = jsonEvents.getString(key);
                    events.put(key, event);
                }
            }
            //解析子节点
            JSONArray children = nodeValue.getJSONArray("children");
            if (null != children) {
                for (int i = 0; i < children.size(); i++) {
                    JSONObject jsonObject = children.getJSONObject(i);
                    // Children get this node's root so that they register in the same id index; a
                    // child that is empty or fails to parse comes back null and is skipped.
                    WVCCSSNode childCssNode = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(getRootNode(), jsonObject);
                    if (childCssNode != null) {
                        addChildAt(childCssNode, getChildCount());
                    }
                }
            }
            // Runs after the children have parsed, so descendants are indexed first; a repeated id
            // replaces the earlier entry in the index.
            getRootNode().createDomIndex(id, this);

        } catch (Exception e) {
            // Any exception makes parse return false, but fields and children set before the
            // failure stay on the node.
            e.printStackTrace();
            TaoLog.e("android/taobao/windvane/wvc", e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 绑定数据
     */
    @Override
    public boolean bindData(int rowIndex) {
        // Without a root node there is no row source, so nothing is bound.
        if (this.rootNode != null) {
            // The row comes from the root's shared WVCData by index, so every node in one subtree
            // reads the same row.
            HashMap<String, String> bindData = rootNode.getWvcData().getRowByIndex(rowIndex);
            if (bindData == null) {
                TaoLog.e("WVCCommonNode", "bindData error data==null");
            } else {
                //对子属性进行解析操作
                this.attrs.bindData(bindData, this);
                //绑定孩子节点的数据
                if (getChildCount() == 0) {
                    return false;
                } else {
                    // Children are given the same rowIndex, so a whole template subtree renders a
                    // single data row.
                    for (int i = 0; i < getChildCount(); i++) {
                        WVCCSSNode child = getChildOrNull(i);
                        if (child != null) {
                            child.bindData(rowIndex);
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * 对事件进行派发
     */
    @Override
    public boolean dispatchEvent(WVMotionEvent motionEvent) {
        // Example: with events {"tap":"onBuy"}, an incoming eventName "tap" becomes "onBuy", id
        // becomes this node's id, the event fires and true is returned.
        if (events != null) {
            //对事件进行处理
            String event = events.get(motionEvent.eventName);
            if (event != null) {
                //找到对应的事件
                motionEvent.eventName = event;
                motionEvent.id = getNodeId();
                motionEvent.fireEvent();
                return true;
            }
        }
        //传递给父类进行处理
        if (getParent() != null && getParent() instanceof WVCCommonNode) {
            return ((WVCCommonNode) getParent()).dispatchEvent(motionEvent);
        }
        return false;
    }

    @Override
    public boolean update(JSONObject jsonValue) {

        // The view manager is looked up by this node's name; the styles and attrs branches both
        // use it on iwvcView cast to View.
        WVCViewManager viewManager = WVCInstanceManager.getInstance().getViewManagerByName(getName());
        if (jsonValue.containsKey("styles")) {
            JSONObject jsonStyles = jsonValue.getJSONObject("styles");
            // Styles are merged rather than replaced, then copied into the layout properties
            // before applyStyle, so layout and view agree.
            this.styles.update(jsonStyles);
            this.updateCSSProperties(styles);
            viewManager.applyStyle((View) this.iwvcView, this);
        }
        if (jsonValue.containsKey("attrs")) {
            JSONObject jsonAttrs = jsonValue.getJSONObject("attrs");
            this.attrs.update(jsonAttrs);
            // After attrs are merged, the view manager binds the view again so that it shows the
            // new attribute values.
            viewManager.bindData((View) this.iwvcView, this);
        }
        // Event mappings are only added or overwritten here, never removed.
        if (jsonValue.containsKey("events")) {
            JSONObject jsonEvents = jsonValue.getJSONObject("events");
            if (jsonEvents != null) {
                Set<String> keys = jsonEvents.keySet();
                for (String key : keys) {
                    String event = jsonEvents.getString(key);
                    events.put(key, event);
                }
            }
        }
        // Returns true whatever keys were present.
        return true;
    }

}
