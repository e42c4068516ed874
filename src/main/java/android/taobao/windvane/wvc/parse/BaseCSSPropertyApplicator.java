/*
 * Copies a node's flexbox styles into its layout properties. Lengths are in dip in the payload and
 * are stored in px; "auto" or other text leaves a length unset. Keys not named here (colors,
 * fonts, ...) are left to the view managers.
 */
package android.taobao.windvane.wvc.parse;

import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.wvcprops.WVCStyles;

/**
 * applyCSSProperties reads each known key from the styles and writes it onto the node's layout
 * fields. A key the styles lack leaves its field as it was, so an update that carries only a few
 * keys changes only those. Every length goes through length, which turns dip text into px.
 */
public class BaseCSSPropertyApplicator {

    private static final String[] EDGES = {"Left", "Top", "Right", "Bottom"};
    private static final String[] OFFSETS = {"left", "top", "right", "bottom"};

    public static void applyCSSProperties(WVCCSSNode node, WVCStyles styles) {
        node.width = length(styles, "width", node.width);
        node.height = length(styles, "height", node.height);
        node.minWidth = length(styles, "minWidth", node.minWidth);
        node.minHeight = length(styles, "minHeight", node.minHeight);
        node.maxWidth = length(styles, "maxWidth", node.maxWidth);
        node.maxHeight = length(styles, "maxHeight", node.maxHeight);
        // For each edge the shorthand is applied first and the edge key over it: margin "8" with
        // marginTop "4" at density 2 gives 8 px on top and 16 px on the other edges.
        for (int i = 0; i < 4; i++) {
            // margins and padding can't be unset: "auto" gives 0
            node.margin[i] = orZero(length(styles, "margin" + EDGES[i], length(styles, "margin", node.margin[i])));
            node.padding[i] = orZero(length(styles, "padding" + EDGES[i], length(styles, "padding", node.padding[i])));
            // Offsets, unlike margins and padding, keep NaN, so an "auto" offset stays unset.
            node.position[i] = length(styles, OFFSETS[i], node.position[i]);
        }
        // Any position value but "absolute", unknown text included, makes the node non-absolute;
        // flexDirection and flexWrap below follow the same rule for row and wrap.
        if (styles.hasKey("position")) {
            node.absolute = "absolute".equals(styles.getString("position"));
        }
        if (styles.hasKey("flexDirection")) {
            node.row = "row".equals(styles.getString("flexDirection"));
        }
        if (styles.hasKey("flexWrap")) {
            node.wrap = "wrap".equals(styles.getString("flexWrap"));
        }
        if (styles.hasKey("flex")) {
            // Flex text that is not a number gives 0.
            node.flex = PixelUtil.getFloat(styles.getString("flex"), 0);
        }
        if (styles.hasKey("justifyContent")) {
            node.justifyContent = styles.getString("justifyContent");
        }
        if (styles.hasKey("alignItems")) {
            node.alignItems = styles.getString("alignItems");
        }
        if (styles.hasKey("alignSelf")) {
            node.alignSelf = styles.getString("alignSelf");
        }
    }

    private static float orZero(float v) {
        return Float.isNaN(v) ? 0 : v;
    }

    /**
     * A missing key keeps the current value; a key whose text is not a number gives NaN; otherwise
     * the dip value is multiplied by the density, so "12px" at density 3 gives 36.
     */
    private static float length(WVCStyles styles, String key, float current) {
        if (!styles.hasKey(key)) {
            return current;
        }
        float dip = PixelUtil.getFloat(styles.getString(key), Float.NaN);
        return Float.isNaN(dip) ? dip : PixelUtil.toPixelFromDIP(dip);
    }
}
