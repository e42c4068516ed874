/*
 * Keeps a table view's raw templates array and builds row nodes from it on demand.
 * saveTemplatesJson must be called first. getTemplateRowTypeSize counts the "rows" of the first
 * template. getRowNodeByIndex parses that first template again through WVCTemplateData on every
 * call and builds a fresh tree for the requested row under the stored root.
 */
package android.taobao.windvane.wvc.parse.wvcprops;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVCNodeManager;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;

public class WVCTableViewTemplate   {

    public String TAG="WVCTableViewTemplate";

    private WVCRootNode wvcRootNode;
    private JSONArray templatesJson;


    public final static int NO_TEMPLATE=0;

    public WVCTableViewTemplate( WVCRootNode rootNode) {
        wvcRootNode=rootNode;
    }


    public int getTemplateRowTypeSize(){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Returns 0 when nothing was saved, and also when the array is empty or the first template
        // has no "rows". Those cases throw inside the try and are caught.
        if(templatesJson!=null){
            try {
                JSONObject templateItem = templatesJson.getJSONObject(0);
                JSONArray rowsJson = templateItem.getJSONArray("rows");
                return rowsJson.size();
            }catch (Exception e){
                TaoLog.d(TAG,e.getMessage());
                return 0;
            }
        }else {
            return 0;
        }
    }

    public void saveTemplatesJson(JSONArray templatesJson) {
        this.templatesJson = templatesJson;
    }

    /**
     *获取模板row样式
     * @param rowType 模板中rows的下标
     * @return 对应的row节点，失败时为null
     */
    public WVCCSSNode getRowNodeByIndex(int rowType) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        try {
            // Each call builds a new WVCTemplateData, so the header and footer trees are rebuilt
            // every time even though only the row is used here.
            WVCTemplateData wvcTemplateData  = new WVCTemplateData(wvcRootNode);
            JSONObject templateItem = templatesJson.getJSONObject(0);
            wvcTemplateData.parse(templateItem);
            // A rowType outside the rows array, or templates that were never saved, throws. The
            // error is logged and null is returned.
            WVCCSSNode rowNode = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(wvcRootNode, wvcTemplateData.getTemplateRowbyIndex(rowType));
            return rowNode;
        }catch (Exception e){
            TaoLog.e(TAG,e.getMessage());
        }
            return null;

    }


}
