/*
 * Holds a node's table data: header and footer as flat string maps, and rows as a list of string
 * maps, one per JSON row object. parse reads the "header", "footer" and "rows" keys. combineData
 * appends another instance's rows, and clear empties all three collections. rowsSize is a cached
 * count set only by parse and refreshRowsSize, so after combineData or clear it is stale until
 * refreshRowsSize runs.
 */
package android.taobao.windvane.wvc.parse.wvcprops;

import android.taobao.windvane.wvc.parse.IWVCNodeDataParser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Data数据
 */

public class WVCData implements IWVCNodeDataParser {
    /** 数据节点*/
    public ArrayList<HashMap<String,String>> rows;
    private Map<String,String> header;
    private Map<String,String> footer;

    int rowsSize=0;

    public WVCData() {
        rows = new ArrayList<HashMap<String, String>>();
        header = new HashMap<>();
        footer = new HashMap<>();
    }

    /**
     * Only the upper bound is checked. An index at or past the end gives null, while a negative
     * index throws from ArrayList.get.
     */
    public HashMap<String,String> getRowByIndex(int index){
        if(index<rows.size()){
            return rows.get(index);
        }
        return null;
    }

    public int getRowsSize() {
        return rowsSize;
    }

    public void refreshRowsSize() {
        this.rowsSize = rows.size();
    }

    public void combineData(WVCData wvcData){
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // Rows are added by reference, so both instances share the same row maps. The other
        // instance's header and footer are ignored.
        for(int i=0;i<wvcData.rows.size();i++){
            rows.add(wvcData.rows.get(i));
        }
    }

    @Override
    public boolean parse(JSONObject dataObj) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
          try {

              // A missing header or footer leaves its map as it was; present keys are merged in.
              JSONObject headerObj = dataObj.getJSONObject("header");
              if (null!=headerObj) {
                  for (String key : headerObj.keySet()) {
                      header.put(key, headerObj.getString(key));
                  }
              }

              JSONObject footerObj = dataObj.getJSONObject("footer");
              if (null!=footerObj) {
                  for (String key : footerObj.keySet()) {
                      footer.put(key, footerObj.getString(key));
                  }
              }
                JSONArray rowArray = dataObj.getJSONArray("rows");
                // A missing "rows" array adds nothing. Null entries are skipped, so row positions
                // can shift: [{"a":"1"}, null, {"a":"2"}] gives two rows.
                for(int i=0; rowArray!=null&&i < rowArray.size();i++){
                    JSONObject rowObj = rowArray.getJSONObject(i);
                    if(rowObj!=null) {
                        HashMap<String, String> rowAttr = new HashMap<>();
                        for (String key : rowObj.keySet()) {
                            rowAttr.put(key, rowObj.getString(key));
                        }
                        rows.add(rowAttr);
                    }
                }
              // The count includes rows from earlier parse or combineData calls, because rows is
              // not cleared first.
              refreshRowsSize();
                    return true;

        }catch (Exception e){
        }
        return false;
    }

    /**
     * rowsSize is not reset here; call refreshRowsSize afterwards to bring it to zero.
     */
    public void clear(){
        if(rows!=null){
            rows.clear();
        }
        if(header!=null){
            header.clear();
        }
        if(footer!=null){
            footer.clear();
        }
    }

    @Override
    public boolean update(JSONObject jsonValue) {
        return false;
    }
}
