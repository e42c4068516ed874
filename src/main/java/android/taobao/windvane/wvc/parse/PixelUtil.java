/*
 * Unit helpers: WVC payloads give sizes and positions in dip, as "12" or "12px".
 */
package android.taobao.windvane.wvc.parse;

public class PixelUtil {

    public static float toPixelFromDIP(float dip) {
        return dip * DisplayMetricsHolder.getDisplayMetrics().density;
    }

    /** "12px" and "12" give 12; null or other text gives the default. */
    public static float getFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim().toLowerCase().replace("px", ""));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
