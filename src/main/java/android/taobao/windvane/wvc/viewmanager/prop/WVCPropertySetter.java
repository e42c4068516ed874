/*
 * Calls one annotated view manager setter with a payload value, turned into the setter's type:
 * String as it is, int and float parsed, boolean true when the text holds "true". A value that
 * can't be turned or set is logged and skipped.
 */
package android.taobao.windvane.wvc.viewmanager.prop;

import android.taobao.windvane.util.TaoLog;
import android.view.View;

import java.lang.reflect.Method;

public class WVCPropertySetter {

    /** Place of the key in a WVCPropertyGroup, -1 for a single property. */
    protected final int index;
    protected final Method method;

    public WVCPropertySetter(int index, Method method) {
        this.index = index;
        this.method = method;
        // managers are package-private classes
        method.setAccessible(true);
    }

    public void setProperty(Object viewManager, View view, String value) {
        try {
            Class<?>[] types = method.getParameterTypes();
            Object converted = convert(value, types[types.length - 1]);
            if (index >= 0) {
                method.invoke(viewManager, view, index, converted);
            } else {
                method.invoke(viewManager, view, converted);
            }
        } catch (Exception e) {
            TaoLog.e("WVCPropertySetter", method.getName() + "(" + value + "): " + e);
        }
    }

    protected Object convert(String value, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(value.trim());
        } else if (type == float.class) {
            return Float.parseFloat(value.trim());
        } else if (type == boolean.class) {
            return value != null && value.contains("true");
        }
        return value;
    }
}
