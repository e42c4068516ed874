/*
 * Something that is built from a JSON part of a WVC payload (parse) and merges later changes
 * (update). Both return false when the JSON could not be taken.
 */
package android.taobao.windvane.wvc.parse;

import com.alibaba.fastjson.JSONObject;

public interface IWVCNodeDataParser {

    boolean parse(JSONObject jsonValue);

    boolean update(JSONObject jsonValue);
}
