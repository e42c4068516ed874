/*
 * Reads the colors of WVC payloads: #rgb, #rrggbb, #aarrggbb, color names, rgb(r,g,b), rgba(r,g,b,a)
 * with a from 0 to 1, and hsl(h,s%,l%). Anything else gives 0, which the views take as "not set".
 */
package android.taobao.windvane.wvc.view.color;

import android.graphics.Color;

/**
 * parseColor trims and lowercases the text, then picks a path: three-digit hex is read by hand,
 * text without a parenthesis goes to Color.parseColor, and function forms are split into their
 * comma-separated arguments.
 */
public class WVColorTool {

    public static int parseColor(String text) {
        if (text == null) {
            return 0;
        }
        String s = text.trim().toLowerCase();
        try {
            if (s.startsWith("#") && s.length() == 4) {
                // Each digit is doubled by multiplying by 17: "#f80" gives 255, 136, 0.
                return Color.rgb(hex(s, 1) * 17, hex(s, 2) * 17, hex(s, 3) * 17);
            }
            if (s.indexOf('(') < 0) {
                return Color.parseColor(s);
            }
            int open = s.indexOf('('), close = s.indexOf(')');
            String[] parts = s.substring(open + 1, close).split(",");
            String fn = s.substring(0, open).trim();
            if ("hsl".equals(fn)) {
                int[] rgb = ColorOperator.HSLTORGB(new float[]{num(parts[0]), num(parts[1]) / 100, num(parts[2]) / 100});
                return 0xff000000 | rgb[0] | rgb[1] | rgb[2];
            }
            int color = Color.rgb((int) num(parts[0]), (int) num(parts[1]), (int) num(parts[2]));
            if ("rgba".equals(fn)) {
                // Alpha 0.5 gives 127 in the top byte, which replaces the opaque alpha of
                // Color.rgb.
                return (color & 0xffffff) | ((int) (num(parts[3]) * 255) << 24);
            }
            // Any other function name gives 0.
            return "rgb".equals(fn) ? color : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int hex(String s, int i) {
        return Character.digit(s.charAt(i), 16);
    }

    private static float num(String part) {
        return Float.parseFloat(part.replace("%", "").trim());
    }
}
