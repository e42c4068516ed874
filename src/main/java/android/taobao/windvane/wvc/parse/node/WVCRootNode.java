/*
 * Owns one rendered tree: its position and animation settings, the row data shared by every node
 * (WVCData), the root of the node tree, and an index from node id to node that nodes fill while
 * they parse. parse builds all of it from a full JSON payload. update applies incremental changes:
 * moves, deletions by id, updates to existing nodes and inserts of new ones. appendData merges
 * extra rows. After data or tree changes, the dom node is told through notifyDomDataHasChange.
 */
package android.taobao.windvane.wvc.parse.node;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.IWVCNodeDataParser;
import android.taobao.windvane.wvc.parse.PixelUtil;
import android.taobao.windvane.wvc.parse.wvcprops.WVCData;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * wvc的树对象节点，将其进行管理
 */

public class WVCRootNode implements IWVCNodeDataParser {

    private final String TAG = "WVCRootNode";
    public String id;
    /**
     * Top-level position in pixels, converted from DIP by parse and update; 0 until given.
     */
    public float x;
    public float y;
    public String removeId;
    public ArrayList<String> pageList;
    /**
     * Animation settings stay false or 0 when the payload omits them and are only read through the
     * getters below.
     */
    private boolean anim;
    private int animDuration;
    private int animDirection;
    /**
     * 对应的List<Map>对象的包含项数据
     */
    private WVCData wvcData = new WVCData();
    /**
     * 追加的数据对象
     */
    protected WVCData appendData = new WVCData();

    /**
     * Shared row store that nodes read by row index during bindData.
     */
    public WVCData getWvcData() {
        return wvcData;
    }


    /**
     * 控制layout的更新
     */
    protected WVCCSSNode dom;

    /**
     * 获取根节点的类型
     */
    public String getDomName() {
        // Requires that parse created the dom node.
        return dom.getName();
    }

    /**
     * 进行追加数据的操作
     */
    public boolean appendData(JSONObject jsonObject) {
        /**
         * 对应的是wvc的所使用的默认数据的数组对象
         */
        if (dom != null && dom.attrs != null && dom.attrs.wvScope != null) {
            // Scopes are tried in wvScope order and only the first one found in jsonObject is
            // merged; for example, with wvScope ["list","more"] and both keys present, only "list"
            // is used.
            if (!dom.attrs.wvScope.isEmpty()) {
                for (String scope : dom.attrs.wvScope) {
                    JSONObject scopeValue = jsonObject.getJSONObject(scope);

                    if (scopeValue != null) {
                        // appendData is a scratch buffer: it is parsed, combined into wvcData,
                        // then cleared so the next call starts empty.
                        appendData.parse(scopeValue);
                        /**
                         * 合并数据
                         */
                        wvcData.combineData(appendData);
                        appendData.clear();
                        //通知dom数据发生了变化，
                        notifyDomDataHasChange();
                        return true;
                    }
                }
            }
        }
        // False when the dom has no wvScope or no scope key matched; in that case the dom is not
        // notified.
        return false;
    }

    //通知dom数据发生了变化，
    private void notifyDomDataHasChange() {
        if (dom != null) {
            dom.notifyDomDataHasChange(this);
        }
    }

    public WVCCSSNode getDom() {
        return dom;
    }

    public String getDomId() {
        // Null when no dom was parsed.
        return (dom != null ? dom.getNodeId() : null);
    }

    /**
     * 根节点的解析
     */
    @Override
    public boolean parse(JSONObject json) {
        try {
            // Every key is optional; a missing key leaves the current value in place.
            if (json.containsKey("id")) {
                this.id = json.getString("id");
            }
            if (json.containsKey("removeId")) {
                this.removeId = json.getString("removeId");
            }
            if (json.containsKey("anim")) {
                this.anim = json.getBoolean("anim");
            }
            if (json.containsKey("animDirection")) {
                this.animDirection = json.getIntValue("animDirection");
            }
            if (json.containsKey("animDuration")) {
                this.animDuration = json.getIntValue("animDuration");
            }
            if (json.containsKey("x")) {
                // JSON positions are in DIP and are stored in pixels through PixelUtil.
                this.x = PixelUtil.toPixelFromDIP(json.getFloat("x"));
            }
            if (json.containsKey("y")) {
                this.y = PixelUtil.toPixelFromDIP(json.getFloat("y"));
            }
            if (json.containsKey("dom")) {
                JSONObject dom = json.getJSONObject("dom");
                // Built with this root so that every node in the tree registers in domsIndex
                // during its own parse; a failed build leaves dom null.
                this.dom = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(this, dom);
            }
            JSONArray data = json.getJSONArray("data");
            // Each item of "data" is fed to wvcData.parse in array order.
            for (int i = 0; data != null && i < data.size(); i++) {
                JSONObject item = data.getJSONObject(i);
                wvcData.parse(item);
            }

            JSONArray pageList = json.getJSONArray("pageList");
            for (int i = 0; pageList != null && i < pageList.size(); i++) {
                // pageList stays null when the payload has no entries.
                if (this.pageList == null) {
                    this.pageList = new ArrayList<String>();
                }
                // toString stores entries that are not strings as their text form.
                this.pageList.add(pageList.get(i).toString());
            }

            return true;
        } catch (Exception e) {
            // Any exception gives false, and fields set before the failure are kept.
            TaoLog.e(TAG, e.getMessage());
            return false;
        }
    }

    public boolean isEnableAnimation() {
        return anim;
    }

    public int getAnimDuration() {
        return animDuration;
    }

    public int getAnimDirection() {
        return animDirection;
    }

    /**
     * 根据json值来存储
     */
    @Override
    public boolean update(JSONObject jsonValue) {
        if (jsonValue == null) {
            return false;
        }
        // x and y are updated independently; if either is present, resetLocation gets both current
        // values, and this requires a dom.
        if (jsonValue.containsKey("x")) {
            this.x = PixelUtil.toPixelFromDIP(jsonValue.getFloat("x"));
        }
        if (jsonValue.containsKey("y")) {
            this.y = PixelUtil.toPixelFromDIP(jsonValue.getFloat("y"));
        }
        if (jsonValue.containsKey("x") || jsonValue.containsKey("y")) {
            this.dom.resetLocation(x, y);
        }
        if (jsonValue.containsKey("del")) {
            JSONArray delJsonArray = jsonValue.getJSONArray("del");
            if (delJsonArray != null) {
                for (int i = 0; i < delJsonArray.size(); i++) {
                    String key = delJsonArray.getString(i);
                    // Each id in "del" is looked up, detached from its parent, and then removed
                    // from the index.
                    WVCCSSNode delCSSNode = domsIndex.get(key);
                    if (delCSSNode == null) {
                        continue;
                    }
                    ((WVCCSSNode) delCSSNode.getParent()).removeChild(delCSSNode);
                    domsIndex.remove(key);
                }
            }
        }
        if (jsonValue.containsKey("dom")) {
            JSONArray domJsonArray = jsonValue.getJSONArray("dom");
            if (domJsonArray != null) {
                for (int i = 0; i < domJsonArray.size(); i++) {
                    JSONObject nodeValue = domJsonArray.getJSONObject(i);
                    // Entries without an "id" are ignored.
                    if (nodeValue.containsKey("id")) {
                        String domId = nodeValue.getString("id");
                        // A known id gets a partial update; an unknown id is built new and
                        // inserted under the node named by "parent" at "index", which defaults to
                        // 0 through getIntValue.
                        WVCCommonNode node = domsIndex.get(domId);
                        if (node != null) {
                            //更新样式
                            node.update(nodeValue);
                        } else {
                            //插入或者更新
                            insertNewDom(nodeValue.getString("parent")
                                    , nodeValue.getIntValue("index"), nodeValue);
                        }
                    }
                }
            }
        }
        //通知dom自身数据发生了变化
        notifyDomDataHasChange();
        // Returns true for any non-null input; the notify above runs even when no key matched.
        return true;
    }


    /**
     * 插入新的dom对象
     */
    private void insertNewDom(String parent, int addIndex, JSONObject nodeValue) {
        // The parent is found by id, and the new subtree is built with this root so its nodes join
        // the index.
        Map<String, WVCCommonNode> domsIndex = this.domsIndex;
        WVCCommonNode parentNode = domsIndex.get(parent);
        if (parentNode == null) {
            return;
        }
        WVCCSSNode newChild = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(this, nodeValue);
        if (newChild != null) {
            parentNode.addChildAt(newChild, addIndex, true);
        }
    }

    /**
     * 存储着dom id到节点的索引
     */
    private Map<String, WVCCommonNode> domsIndex = new HashMap<String, WVCCommonNode>();


    /**
     * 对dom索引进行创建
     */
    public void createDomIndex(String domId, WVCCommonNode node) {
        // A later node with the same id replaces the earlier entry.
        domsIndex.put(domId, node);
    }

    /**
     * Null for an id that was never indexed or has been deleted.
     */
    public WVCCommonNode getDomById(String domId) {
        return domsIndex.get(domId);
    }

}
