/*
 * Parses one table template. Non-empty "header" and "footer" objects become node trees under the
 * root right away. The "rows" array is kept as raw JSON so each row template can be fetched by
 * index and built later. parse must run before the row accessors, which otherwise give null or 0.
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

public class WVCTemplateData implements IWVCNodeDataParser {

    public WVCCSSNode header=null;
    public WVCCSSNode footer=null;
    private JSONArray rowsArray;
    WVCRootNode rootNode;

    public WVCTemplateData( WVCRootNode rootNode) {
        this.rootNode = rootNode;
    }
    public JSONObject getTemplateRowbyIndex(int rowIndex){
        if(rowsArray !=null){
            // An index outside the array throws from the underlying list instead of returning
            // null.
            JSONObject rowJson = rowsArray.getJSONObject(rowIndex);
            return rowJson;
        }
        return null;
    }

    public int getTemplateRowTypeSize(){
        if(rowsArray !=null)
            return rowsArray.size();
        return 0;
    }

    @Override
    public boolean parse(JSONObject dataObj) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
          try {
              TaoLog.d("android/taobao/windvane/wvc","WVCTemplateData begin");

              JSONObject headerObj = dataObj.getJSONObject("header");
              // Empty or missing objects are skipped, so header and footer stay null instead of
              // becoming empty trees.
              if (headerObj!=null&&!headerObj.isEmpty()) {
                  header = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(rootNode, headerObj);
              }

              JSONObject footerObj = dataObj.getJSONObject("footer");
              if (footerObj!=null&&!footerObj.isEmpty()) {
                  footer = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(rootNode, footerObj);
              }

              // Replaced, not merged, on each parse. If "rows" is absent it becomes null, and the
              // accessors then give null and 0.
              rowsArray = dataObj.getJSONArray("rows");

                    // Returns true even when header, footer and rows are all absent; only an
                    // exception gives false.
                    return true;

        }catch (Exception e){
            TaoLog.e("android/taobao/windvane/wvc","WVCTemplateData parse failed: " + e.toString());
        }
        return false;
    }

    @Override
    public boolean update(JSONObject jsonValue) {
        return false;
    }
}
