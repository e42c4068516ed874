/*
 * An event of a native view for the page: its name (raw, then the name the node maps it to), the
 * id of the node that fires it, the list row and the slider or tab item. Events go to the page
 * through the callback context that the last generate call registered.
 */
package android.taobao.windvane.wvc.event;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.parse.DisplayMetricsHolder;

import com.alibaba.fastjson.JSONObject;

public class WVMotionEvent {

    private static WVCallBackContext callBackContext;

    public String eventName;
    public String id;
    public int row;
    public int currentItem;

    public WVMotionEvent(String eventName) {
        this.eventName = eventName;
    }

    /** A copy to dispatch, since dispatching renames the event it is given. */
    public WVMotionEvent(WVMotionEvent other) {
        this.eventName = other.eventName;
        this.id = other.id;
        this.row = other.row;
        this.currentItem = other.currentItem;
    }

    public static void registerCallBackContext(WVCallBackContext context) {
        callBackContext = context;
    }

    public static void unregisterCallBackContext() {
        callBackContext = null;
    }

    /** The page gets the event eventName with {id, row, currentItem}. */
    public void fireEvent() {
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("row", row);
        data.put("currentItem", currentItem);
        send(data);
    }

    /** The page gets the view's box and content size, in dip, with the node id. */
    public void fireOnLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight) {
        float density = DisplayMetricsHolder.getDisplayMetrics().density;
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("x", x / density);
        data.put("y", y / density);
        data.put("width", width / density);
        data.put("height", height / density);
        data.put("contentWidth", contentWidth / density);
        data.put("contentHeight", contentHeight / density);
        send(data);
    }

    private void send(JSONObject data) {
        WVCallBackContext context = callBackContext;
        if (context == null) {
            TaoLog.w("WVMotionEvent", "no page to send " + eventName + " to");
            return;
        }
        context.fireEvent(eventName, data.toJSONString());
    }
}
