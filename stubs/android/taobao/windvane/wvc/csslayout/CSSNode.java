/*
 * Stand-in for the css-layout flexbox node that WVC nodes extend: a tree of nodes with flexbox
 * styles (public fields, px, NaN = not set) and the box each gets from calculateLayout. It does
 * the subset WVC uses: fixed, min and max sizes; margins and padding; row or column stacking with
 * wrap; flex grow; justifyContent; alignItems/alignSelf (stretch, flex-start, center, flex-end);
 * relative offsets and absolute children; leaves sized by a measure function. Every call lays the
 * subtree out anew. layoutX/layoutY are relative to the parent's top-left corner.
 */
package android.taobao.windvane.wvc.csslayout;

import java.util.ArrayList;
import java.util.List;

public class CSSNode {

    public interface MeasureFunction {
        /** width: the room the leaf may take, px. */
        void measure(CSSNode node, float width, MeasureOutput measureOutput);
    }

    public static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3;
    private static final float NAN = Float.NaN;

    /**
     * Styles are public fields in this stub, with justifyContent and the align values as strings;
     * css-layout keeps them behind setters such as setStyleWidth, and as enums such as CSSJustify
     * and CSSAlign.
     */
    public float width = NAN, height = NAN, minWidth = NAN, minHeight = NAN, maxWidth = NAN, maxHeight = NAN;
    public final float[] margin = new float[4];
    /**
     * There is no border here: css-layout adds border widths to the box along with padding, which
     * this stub never does.
     */
    public final float[] padding = new float[4];
    /** left, top, right, bottom offsets. */
    public final float[] position = {NAN, NAN, NAN, NAN};
    public boolean absolute;
    public boolean row;
    public boolean wrap;
    public float flex;
    public String justifyContent = "flex-start";
    public String alignItems = "stretch";
    /** Null: the parent's alignItems. */
    public String alignSelf;

    protected float layoutX, layoutY, layoutWidth, layoutHeight;

    private final ArrayList<CSSNode> children = new ArrayList<CSSNode>();
    private CSSNode parent;
    private MeasureFunction measureFunction;

    public CSSNode getParent() {
        return parent;
    }

    public int getChildCount() {
        return children.size();
    }

    /** A slot may be null while rows are filled in out of order. */
    public CSSNode getChildAt(int i) {
        return children.get(i);
    }

    /** An index past the end leaves empty slots before it; an empty slot is filled, not shifted. */
    public void addChildAt(CSSNode child, int i) {
        // css-layout's addChildAt inserts into its list and throws for an index past the end; this
        // stub instead pads with null slots and fills a null slot in place rather than shifting
        // the later children.
        while (children.size() < i) {
            children.add(null);
        }
        if (i < children.size() && children.get(i) == null) {
            children.set(i, child);
        } else {
            children.add(i, child);
        }
        child.parent = this;
    }

    public CSSNode removeChildAt(int i) {
        CSSNode child = children.remove(i);
        if (child != null) {
            child.parent = null;
        }
        return child;
    }

    public void setMeasureFunction(MeasureFunction measureFunction) {
        this.measureFunction = measureFunction;
    }

    public float getLayoutX() {
        return layoutX;
    }

    public float getLayoutY() {
        return layoutY;
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }

    /** Lays this subtree out as a root: its own width, or as wide as its content up to maxWidth. */
    public void calculateLayout(float maxWidth) {
        // css-layout's calculateLayout takes a layout context, not a width; here the root may take
        // this width less its left and right margins.
        layoutNode(width, height, maxWidth - margin[LEFT] - margin[RIGHT]);
        layoutX = margin[LEFT];
        layoutY = margin[TOP];
    }

    private static boolean set(float v) {
        return !Float.isNaN(v);
    }

    private static float clamp(float v, float min, float max) {
        if (set(max) && v > max) {
            v = max;
        }
        return set(min) && v < min ? min : v;
    }

    /** w, h: the outer size, NaN = from the content; room: the width content may take. */
    private void layoutNode(float w, float h, float room) {
        float padH = padding[LEFT] + padding[RIGHT], padV = padding[TOP] + padding[BOTTOM];
        if (measureFunction != null && children.isEmpty()) {
            if (!set(w) || !set(h)) {
                MeasureOutput out = new MeasureOutput();
                measureFunction.measure(this, (set(w) ? w : room) - padH, out);
                w = set(w) ? w : out.width + padH;
                h = set(h) ? h : out.height + padV;
            }
            layoutWidth = clamp(w, minWidth, maxWidth);
            layoutHeight = clamp(h, minHeight, maxHeight);
            return;
        }
        if (set(w)) {
            w = clamp(w, minWidth, maxWidth);
        }
        if (set(h)) {
            h = clamp(h, minHeight, maxHeight);
        }
        float innerMain = row ? w - padH : h - padV, innerCross = row ? h - padV : w - padH;
        float innerRoom = (set(w) ? w : room) - padH;
        List<CSSNode> flow = new ArrayList<CSSNode>();
        for (CSSNode c : children) {
            if (c != null && !c.absolute) {
                flow.add(c);
                place(c, row ? c.width : c.height, crossOf(c, innerCross), innerRoom);
            }
        }
        // break into lines
        List<List<CSSNode>> lines = new ArrayList<List<CSSNode>>();
        List<CSSNode> line = new ArrayList<CSSNode>();
        float used = 0;
        for (CSSNode c : flow) {
            float m = outer(c, true);
            if (wrap && set(innerMain) && !line.isEmpty() && used + m > innerMain) {
                lines.add(line);
                line = new ArrayList<CSSNode>();
                used = 0;
            }
            line.add(c);
            used += m;
        }
        lines.add(line);
        float crossPos = row ? padding[TOP] : padding[LEFT], maxMain = 0;
        for (List<CSSNode> l : lines) {
            used = 0;
            float totalFlex = 0;
            for (CSSNode c : l) {
                used += outer(c, true);
                totalFlex += Math.max(0, c.flex);
            }
            if (set(innerMain) && totalFlex > 0 && used < innerMain) {
                float extra = innerMain - used;
                for (CSSNode c : l) {
                    if (c.flex > 0) {
                        place(c, size(c, true) + extra * c.flex / totalFlex, crossOf(c, innerCross), innerRoom);
                    }
                }
                used = innerMain;
            }
            float lineCross = 0;
            for (CSSNode c : l) {
                lineCross = Math.max(lineCross, outer(c, false));
            }
            if (lines.size() == 1 && set(innerCross)) {
                lineCross = innerCross;
            }
            float free = set(innerMain) ? Math.max(0, innerMain - used) : 0, lead = 0, between = 0;
            if ("center".equals(justifyContent)) {
                lead = free / 2;
            } else if ("flex-end".equals(justifyContent)) {
                lead = free;
            } else if ("space-between".equals(justifyContent) && l.size() > 1) {
                between = free / (l.size() - 1);
            } else if ("space-around".equals(justifyContent) && !l.isEmpty()) {
                between = free / l.size();
                lead = between / 2;
            }
            float mainPos = (row ? padding[LEFT] : padding[TOP]) + lead;
            for (CSSNode c : l) {
                String align = c.alignSelf != null ? c.alignSelf : alignItems;
                float crossMargins = outer(c, false) - size(c, false);
                if ("stretch".equals(align) && !set(row ? c.height : c.width) && size(c, false) != lineCross - crossMargins) {
                    place(c, size(c, true), lineCross - crossMargins, innerRoom);
                }
                float offset = "center".equals(align) ? (lineCross - outer(c, false)) / 2
                        : "flex-end".equals(align) ? lineCross - outer(c, false) : 0;
                mainPos += row ? c.margin[LEFT] : c.margin[TOP];
                float crossAt = crossPos + offset + (row ? c.margin[TOP] : c.margin[LEFT]);
                c.layoutX = (row ? mainPos : crossAt) + (set(c.position[LEFT]) ? c.position[LEFT] : set(c.position[RIGHT]) ? -c.position[RIGHT] : 0);
                c.layoutY = (row ? crossAt : mainPos) + (set(c.position[TOP]) ? c.position[TOP] : set(c.position[BOTTOM]) ? -c.position[BOTTOM] : 0);
                mainPos += size(c, true) + (row ? c.margin[RIGHT] : c.margin[BOTTOM]) + between;
            }
            maxMain = Math.max(maxMain, used);
            crossPos += lineCross;
        }
        float totalCross = crossPos - (row ? padding[TOP] : padding[LEFT]);
        layoutWidth = clamp(set(w) ? w : (row ? maxMain : totalCross) + padH, minWidth, maxWidth);
        layoutHeight = clamp(set(h) ? h : (row ? totalCross : maxMain) + padV, minHeight, maxHeight);
        for (CSSNode c : children) {
            if (c != null && c.absolute) {
                placeAbsolute(c);
            }
        }
    }

    /** The cross size a flow child is laid out at first: its own, or stretched to a known cross size. */
    private float crossOf(CSSNode c, float innerCross) {
        float own = row ? c.height : c.width;
        String align = c.alignSelf != null ? c.alignSelf : alignItems;
        if (!set(own) && "stretch".equals(align) && set(innerCross)) {
            return innerCross - (row ? c.margin[TOP] + c.margin[BOTTOM] : c.margin[LEFT] + c.margin[RIGHT]);
        }
        return own;
    }

    private void place(CSSNode c, float main, float cross, float innerRoom) {
        c.layoutNode(row ? main : cross, row ? cross : main, innerRoom - c.margin[LEFT] - c.margin[RIGHT]);
    }

    private float size(CSSNode c, boolean main) {
        return row == main ? c.layoutWidth : c.layoutHeight;
    }

    private float outer(CSSNode c, boolean main) {
        return size(c, main) + (row == main ? c.margin[LEFT] + c.margin[RIGHT] : c.margin[TOP] + c.margin[BOTTOM]);
    }

    private void placeAbsolute(CSSNode c) {
        float[] p = c.position, m = c.margin;
        float cw = c.width, ch = c.height;
        if (!set(cw) && set(p[LEFT]) && set(p[RIGHT])) {
            cw = layoutWidth - p[LEFT] - p[RIGHT] - m[LEFT] - m[RIGHT];
        }
        if (!set(ch) && set(p[TOP]) && set(p[BOTTOM])) {
            ch = layoutHeight - p[TOP] - p[BOTTOM] - m[TOP] - m[BOTTOM];
        }
        c.layoutNode(cw, ch, layoutWidth - padding[LEFT] - padding[RIGHT] - m[LEFT] - m[RIGHT]);
        c.layoutX = set(p[LEFT]) ? p[LEFT] + m[LEFT]
                : set(p[RIGHT]) ? layoutWidth - p[RIGHT] - m[RIGHT] - c.layoutWidth : padding[LEFT] + m[LEFT];
        c.layoutY = set(p[TOP]) ? p[TOP] + m[TOP]
                : set(p[BOTTOM]) ? layoutHeight - p[BOTTOM] - m[BOTTOM] - c.layoutHeight : padding[TOP] + m[TOP];
    }
}
