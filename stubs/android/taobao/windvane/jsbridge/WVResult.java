/*
 * Stand-in for WindVane's call result: key/value data sent to the page as a JSON object.
 */
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {

    public static final String RET_PARAM_ERR = "PARAM_ERR";

    private final JSONObject data = new JSONObject();

    public void addData(String key, String value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            // a null key: nothing to add
        }
    }

    public String toJsonString() {
        return data.toString();
    }
}
