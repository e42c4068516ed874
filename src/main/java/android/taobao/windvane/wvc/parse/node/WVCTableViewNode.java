/*
 * List node whose rows are built lazily from templates. parse stores the "templates" JSON in a
 * WVCTableViewTemplate and then runs the normal parse. The row count comes from the root's shared
 * WVCData. getTableViewTemplate(i) returns child i or, if it is missing, builds it from the
 * template type in row i's "_rowTemplateIndex", binds row i to it and inserts it as child i.
 * preLoadData builds all missing rows at once.
 */
package android.taobao.windvane.wvc.parse.node;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.wvcprops.WVCTableViewTemplate;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * 对应的是table的工厂对象
 */

public class WVCTableViewNode extends WVCCommonNode {

    /**
     * Key in each data row whose value picks the template type for that row.
     */
    public static final String ROW_TEMPLATE_INDEX = "_rowTemplateIndex";
    private WVCTableViewTemplate templates;
    public static String TAG = "TableView";

    public WVCTableViewNode() {

    }

    @Override
    public String getName() {
        return this.name;
    }


    @Override
    public boolean parse(JSONObject nodeValue) {
        //对模板进行解析
        templates = new WVCTableViewTemplate(getRootNode());
        JSONArray jsonTemplates = nodeValue.getJSONArray("templates");
        // Only the template JSON is kept here; row nodes are created when getTableViewTemplate
        // asks for them.
        templates.saveTemplatesJson(jsonTemplates);
        //对自身进行解析
        return super.parse(nodeValue);
    }

    @Override
    public void destroy() {
        super.destroy();
        templates = null;
    }

    /**
     * 获取行的大小数量
     */
    public int getRowSize() {
        // 0 when there is no root or no data.
        if (rootNode != null && rootNode.getWvcData() != null) {
            return rootNode.getWvcData().getRowsSize();
        }
        return 0;
    }

    /**
     * 刷新一次行的数据
     */
    public void refreshRowsSize() {
        if (rootNode != null && rootNode.getWvcData() != null) {
            rootNode.getWvcData().refreshRowsSize();
        }
    }

    /**
     * 预加载数据
     */
    @Override
    public void preLoadData(int size) {
        super.preLoadData(size);
        //直接预加载数据
        for (int i = getChildCount(); i < (rootNode.getWvcData().getRowsSize()); i++) {
            if (TaoLog.getLogStatus())
                TaoLog.d("WVCTableViewNode", "preLoadData:" + i);
            getTableViewTemplate(i);
        }
    }

    public int getTemplateRowTypeSize() {
        return templates.getTemplateRowTypeSize();
    }

    /**
     * 通过索引来获取模板对象节点
     */
    public WVCCSSNode getTableViewTemplate(int index) {
        WVCCSSNode currentChild;
        // A row is built when index is past the last child or the slot is empty; otherwise the
        // existing child is reused without binding it again.
        if (index >= getChildCount() || getChildOrNull(index) == null) {
            //直接创建对应的模板
            if (TaoLog.getLogStatus())
                TaoLog.d("WVCTableViewNode", "getTableViewTemplate:" + index);
            // Template type comes from the row's data, then the new node is bound to row index and
            // inserted at that index.
            currentChild = templates.getRowNodeByIndex(getRowTemplateType(index));
            //对数据进行绑定
            currentChild.bindData(index);
            //添加child
            addChildAt(currentChild, index);
        } else {
            currentChild = getChildOrNull(index);
        }
        return currentChild;
    }


    /**
     * 获取对应的模板类型
     */
    public int getRowTemplateType(int rowIndex) {
        //首先获取数据绑定对象
        HashMap<String, String> bindData = rootNode.getWvcData().getRowByIndex(rowIndex);
        // A missing row, an empty value, or a value that is not a number all give template type 0.
        if (bindData == null) {
            TaoLog.e("WVCCommonNode", "bindData error data==null");
        } else {
            String currentRowTemplateIndex = bindData.get(ROW_TEMPLATE_INDEX);
            if (!TextUtils.isEmpty(currentRowTemplateIndex)) {
                try {
                    // Example: "_rowTemplateIndex" = "2" gives 2; "abc" fails to parse, is logged,
                    // and falls through to 0.
                    return Integer.parseInt(currentRowTemplateIndex);
                } catch (Exception e) {
                    TaoLog.e(TAG, e.getMessage());
                }
            }
        }
        return 0;
    }


}
