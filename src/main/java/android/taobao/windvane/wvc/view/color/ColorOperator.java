/*
 * Converts colors between HSB and HSL, and from either to RGB. HSL-to-RGB goes through HSB first,
 * and HSBtoColor does the final step by clamping its inputs and picking one of six hue sectors.
 * Hue passes between the two models unchanged and is read in degrees by HSBtoColor; the other
 * components are fractions in 0..1.
 */
package android.taobao.windvane.wvc.view.color;

//颜色转换工具类
public class ColorOperator {
    /**
     * L is v·(2 - s)/2. Saturation is s·v divided by 2L below 0.5, or by 2 - 2L from 0.5 up, and
     * is 0 when that divisor is 0. For s = v = 1: L = 0.5, divisor 1, S = 1.
     */
    public static float[] HSBtoHSL(float[] hsbValues) {
        float[] hslValues = new float[3];
        float d;
        float S;
        float L = (2 - hsbValues[1]) * hsbValues[2] / 2;
        if (L < 0.5) {
            d = L * 2;
        } else {
            d = 2 - L * 2;
        }

        if (d != 0) {
            S = hsbValues[1] * hsbValues[2] / d;
        } else {
            S = 0.0F;
        }
        hslValues[0] = hsbValues[0];
        hslValues[1] = S;
        hslValues[2] = L;

        return hslValues;
    }

    /**
     * @return [hue, saturation, brightness]
     */
    public static float[] HSLtoHSB(float[] hslValues) {
        float[] hsbValues = new float[3];
        // B is L + S·min(L, 1 - L), with min written as the halved 2L or 2 - 2L. For L = 0.5, S =
        // 1: B = 1 and saturation = 2·(1 - 0.5/1) = 1. B of 0 yields saturation 0 instead of a
        // division by zero.
        float B = (hslValues[2] < 0.5 ? hslValues[2] * 2 : 2 - hslValues[2] * 2) * hslValues[1] / 2 + hslValues[2];
        float S;
        if (B == 0) {
            S = 0f;
        } else {
            S = (1 - hslValues[2] / B) * 2;
        }
        hsbValues[0] = hslValues[0];
        hsbValues[1] = S;
        hsbValues[2] = B;

        return hsbValues;
    }

    /**
     * convert HSL to  RGB
     */
    public static int[] HSLTORGB(float[] hslValues) {
        float[] hsbValues = HSLtoHSB(hslValues);
        return HSBTORGB(hsbValues);
    }

    /**
     * convert HSB to  RGB
     */
    public static int[] HSBTORGB(float[] hsbValues) {
        return HSBtoColor(hsbValues[0], hsbValues[1], hsbValues[2]);
    }

    public static int[] HSBtoColor(float hue, float saturation, float brightness) {
        int r = 0, g = 0, b = 0;
        // Degrees are mapped to 0..1 and clamped, so 360 or more becomes 1, whose fractional part
        // below is 0 (the same sector as 0 degrees), and negative hues become 0.
        hue = constrain(hue / 360.0F, 0, 1);
        saturation = constrain(saturation, 0, 1);
        brightness = constrain(brightness, 0, 1);

        // we will need one of these later
        float fractionalSector;

        float v1, v2, v3;

        // this is the sector we're in
        float h = (hue - (int) hue) * 6;
        // The fractional part is below 1, so i is 0..5. For example, 120 degrees gives hue 1/3, h
        // = 2, i = 2 and fractionalSector 0.
        int i = (int) h; // should be in the range 0..5

        fractionalSector = h - i;

        // these three values (v1,v2,v3) are the ones we'll eventually assign to r,g,b
        v1 = brightness * (1 - saturation);
        v2 = brightness * (1 - saturation * fractionalSector);
        v3 = brightness * (1 - saturation * (1 - fractionalSector));

        switch (i) {
            case 0:
                r = (int) (brightness * 255) << 16;
                g = (int) (v3 * 255) << 8;
                b = (int) (v1 * 255);
                break;

            case 1:
                r = (int) (v2 * 255) << 16;
                g = (int) (brightness * 255) << 8;
                b = (int) (v1 * 255);
                break;

            case 2:
                r = (int) (v1 * 255) << 16;
                g = (int) (brightness * 255) << 8;
                b = (int) (v3 * 255);
                break;

            case 3:
                r = (int) (v1 * 255) << 16;
                g = (int) (v2 * 255) << 8;
                b = (int) (brightness * 255);
                break;

            case 4:
                r = (int) (v3 * 255) << 16;
                g = (int) (v1 * 255) << 8;
                b = (int) (brightness * 255);
                break;

            case 5:
                r = (int) (brightness * 255) << 16;
                g = (int) (v1 * 255) << 8;
                b = (int) (v2 * 255);
                break;
            default:
                break;
        }
        // Channels are truncated (127.5 becomes 127) and already shifted into packed positions, so
        // OR-ing the three elements gives 0xRRGGBB. For 120 degrees with s = v = 1 only g is set,
        // to 255 << 8.
        return new int[]{r, g, b};
    }

    public static float constrain(float amt, float low, float high) {
        return (amt < low) ? low : ((amt > high) ? high : amt);
    }
}
