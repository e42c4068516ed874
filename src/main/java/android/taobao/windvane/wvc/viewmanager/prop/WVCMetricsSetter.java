/*
 * Setter for lengths: "12px" or "12" (dip) gives the float 12; the setter converts to px.
 */
package android.taobao.windvane.wvc.viewmanager.prop;

import android.taobao.windvane.wvc.parse.PixelUtil;

import java.lang.reflect.Method;

public class WVCMetricsSetter extends WVCPropertySetter {

    public WVCMetricsSetter(int index, Method method) {
        super(index, method);
    }

    @Override
    protected Object convert(String value, Class<?> type) {
        float length = PixelUtil.getFloat(value, Float.NaN);
        if (Float.isNaN(length)) {
            throw new NumberFormatException("not a length: " + value);
        }
        return length;
    }
}
