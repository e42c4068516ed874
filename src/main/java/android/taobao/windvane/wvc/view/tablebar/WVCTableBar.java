/*
 * Builds and drives a horizontally scrolling tab bar from a WVCTableBarNode. The constructor reads
 * the active-item attributes, the item count and the position style. initNavigation then creates
 * each item through its view manager, lays the items side by side in one FrameLayout using
 * cumulative widths kept in position, and adds an IndicatorView line. A one-shot layout listener
 * moves a "fixed" bar into the engine container and applies the initial active style. A click
 * restores every saved inactive style, styles the clicked item, moves the line and fires
 * "onchange". As a scroll listener of the engine's scroll view, a "sticky" bar keeps its top
 * margin at least at the scroll offset.
 */
package android.taobao.windvane.wvc.view.tablebar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.DisplayMetricsHolder;
import android.taobao.windvane.wvc.parse.PixelUtil;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.parse.node.WVCTableBarNode;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.view.color.WVColorTool;
import android.taobao.windvane.wvc.view.scroll.WVCOnFlingChangeListener;
import android.taobao.windvane.wvc.view.scroll.WVCOnScrollChangedListener;
import android.taobao.windvane.wvc.viewmanager.WVCInstanceManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewGroupManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public class WVCTableBar extends HorizontalScrollView implements IWVCView, WVCOnFlingChangeListener,
                                                     WVCOnScrollChangedListener, View.OnClickListener {

    /**
     * TextViews that were styled as active, each holding its saved inactive style as its tag.
     * Entries are appended on every selection and cleared only by destroy, so one TextView may
     * appear several times, and each entry reads whatever holder its tag has at reset time.
     */
    public ArrayList<TextView> textViews = new ArrayList<TextView>();

    private String FIXED = "fixed";
    private String STICKY = "sticky";

    private String TAG = "WVCTableBar";
    IndicatorView indicatorView;
    private boolean activeAnimation; //切换时候是否有动画

    /**
     * Set only by parseActiveStyle and read at setup by initNavigation and the layout listener;
     * clicks and setActive do not update it.
     */
    private int active = 0; //当前指向的tab

    private int activeItemBackgroundColor; //选中的Item背景颜色

    private int activeItemColor; //选中的Item颜色

    /**
     * A value of 0 means no size change. A set value goes to setTextSize(float), which uses
     * scaled-pixel units.
     */
    private float activeItemFontSize = 0.0F; //选中的Item字体大小，

    private String activeItemFontWeight; //选中的Item字体 ，bold变粗

    private String activeItemFontStyle; //选中的Item字体 ，italic斜体
    private boolean activeBorderDisplay = true; //选中的Item底部border的显示

    private float activeBorderWidth; //选中的Item底部border的宽度

    private int activeBorderColor; //选中的Item底部border的颜色

    private boolean activeBorderBottom; //选中的Item的border是否在底部
    /**
     * Tab edges in pixels, with one more entry than the item count: position[i] is the left edge
     * of item i, and the last entry is the total width.
     */
    private int[] position;
    /**
     * Matched with contains, so any value that includes "fixed" or "sticky" turns on that
     * behaviour.
     */
    private String positionStyle = "";
    private FrameLayout mItemContainer;
    private int itemCount = 0;
    /**
     * 保存在 OnScrollListener 中滚动时的  Y 坐标
     */
    private int lastScrollViewY = 0;
    /**
     * Top margin captured on the first scroll or fling call; -1 marks it as not yet captured.
     */
    private int orgTopMargin = -1;

    public WVCTableBar(Context context, WVCCSSNode node, WVCRenderEngine env) {
        super(context);

        // The attributes must be parsed before initNavigation, which reads active,
        // activeBorderDisplay and the border values. A node that is not a WVCTableBarNode leaves
        // itemCount at 0, so nothing is built.
        if (node != null && node instanceof WVCTableBarNode) {
            tableBarNode = (WVCTableBarNode) node;
            if (tableBarNode.attrs != null) {
                parseActiveStyle(tableBarNode.attrs.attrs);
            }
            if (tableBarNode.items != null) {
                itemCount = tableBarNode.items.size();
            }
            positionStyle = tableBarNode.styles.hasKey("position") ? tableBarNode.styles.getString("position") : "";
        }
        initNavigation(itemCount);
        // Paired with removeScrollListener in destroy, so sticky placement follows the engine's
        // scroll view for as long as the bar lives.
        WVCRenderEngine.getInstance().getScrollView().registerListener(this);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * 设置默认tab位置
     * @param index
     */
    public void setActive(int index) {
        // Only the upper bound is checked. A valid index styles the item and moves the line
        // without firing onchange and without changing active.
        if (index >= mItemContainer.getChildCount()) {
            TaoLog.w(TAG, "setActive:" + index + "  failed");
            return;
        }
        changeSelectStyle(mItemContainer.getChildAt(index), index);
    }

    /**
     * 更新子child的布局 及其样式
     *
     * @param itemCount
     */
    public void initNavigation(int itemCount) {
        // With no items nothing is created, so mItemContainer and position stay null.
        if(itemCount > 0){
            position = new int[itemCount + 1];
            WVCInstanceManager vcInstanceInfo = WVCInstanceManager.getInstance();
            mItemContainer = new FrameLayout(getContext());
            for (int i = 0; tableBarNode.items != null && i < itemCount; i++) {
                WVCCSSNode itemNode = tableBarNode.items.get(i);
                WVCViewManager vcViewManager = (WVCViewManager) vcInstanceInfo.getViewManagerByName(itemNode.getName());
                View barItemView = vcViewManager.createViewInstance(getContext(), itemNode,
                        WVCRenderEngine.getInstance());
                if (vcViewManager instanceof WVCViewGroupManager) {
                    ((WVCViewGroupManager) vcViewManager).createViewHierarchy((ViewGroup) barItemView, itemNode,
                            WVCRenderEngine.getInstance());
                }
                vcViewManager.setNode(barItemView, itemNode);
                vcViewManager.applyStyle(barItemView, itemNode);
                vcViewManager.bindData(barItemView, itemNode);
                itemNode.onCSSLayout();
                int height = (int) itemNode.getLayoutHeight();
                int width = (int) itemNode.getLayoutWidth();
                // A zero CSS width becomes WRAP_CONTENT for the view, and the edge positions take
                // the width that the view measures to.
                int layoutWidth = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
                if (width == 0) {
                    // Measuring with unspecified specs lets the item report its natural width.
                    barItemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    width = barItemView.getMeasuredWidth();
                }
                height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
                android.widget.FrameLayout.LayoutParams lLayoutParam = new android.widget.FrameLayout.LayoutParams(layoutWidth, height);

                position[0] = 0;
                // Each right edge is the left edge plus the item's width. For example, widths of
                // 80, a measured 120, and 100 give position {0,80,200,300}.
                position[i + 1] = position[i] + width;
                // The left margin places the item at its edge inside the FrameLayout, which would
                // otherwise stack every child at the top-left corner.
                lLayoutParam.setMargins(position[i], lLayoutParam.topMargin, 0, 0);
                barItemView.setLayoutParams(lLayoutParam);
                if (vcViewManager instanceof WVCViewGroupManager) {
                    ((WVCViewGroupManager) vcViewManager).layout((ViewGroup) barItemView, itemNode);
                }

                // The tag marks the item as clickable; an item that is itself a TextView gets its
                // ViewStyleHolder as tag once styled, so onClick reads the index from the container.
                barItemView.setTag(i);
                // Every item shares this bar as its click listener, and onClick tells the items
                // apart by their index in the container.
                barItemView.setOnClickListener(this);
                mItemContainer.addView(barItemView, i);
            }
            this.addView(mItemContainer);
            if (activeBorderDisplay) {
                indicatorView = new IndicatorView(getContext());
                // The line spans the full content width, position[last]. The first selectItem
                // moves it to active, animating from position[0] when active is a valid index
                // other than 0.
                indicatorView
                    .initView(mItemContainer, (int) activeBorderWidth, activeBorderColor, activeBorderBottom, position[position.length - 1]);
                indicatorView.selectItem(active, position);
            }

            this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // A fixed bar is taken out of its parent and appended as the last child of the
                    // engine container, keeping its own layout params.
                    if(positionStyle.contains(FIXED)) {
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        ViewParent parent = getParent();
                        if (parent != null && parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(WVCTableBar.this);
                            //调用顶层ViewGroup添加headView
                            WVCRenderEngine.getInstance().getContainer().addView(WVCTableBar.this, -1, layoutParams);
                        }
                    }

                    // The items all exist by now, so the listener runs once: an active index past
                    // them styles nothing.
                    if(active < mItemContainer.getChildCount()){
                        // This applies the active text and background style. The selectItem call
                        // in initNavigation only placed the line, and here it no longer animates
                        // because the line already sits at active.
                        changeSelectStyle(mItemContainer.getChildAt(active),active);
                    }
                    // removeOnGlobalLayoutListener exists from API 16 on; older versions only
                    // offer removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= 16) {
                        WVCTableBar.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        WVCTableBar.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

    }

    /**
     * parse style
     */
    public void parseActiveStyle(Map<String, String> attrs) {
        // One try covers every key, so an exception such as a non-numeric active skips all later
        // keys, which keep their defaults.
        try {
            String s = attrs.get("active");
            if (s != null) {
                this.active = Integer.parseInt(s);
            }

            s = attrs.get("activeAnimation");
            if (s != null) {
                // Boolean attributes are true when the value contains "true"; any other value sets
                // them false.
                this.activeAnimation = s.contains("true");
            }

            s = attrs.get("activeItemBackgroundColor");
            // A parsed colour of 0 is treated as unset by setSelectStyle, so that style is then
            // not applied.
            if (s != null) {
                this.activeItemBackgroundColor = WVColorTool.parseColor(s);
            }
            s = attrs.get("activeItemColor");
            if (s != null) {
                this.activeItemColor = WVColorTool.parseColor(s);
            }

            s = attrs.get("activeItemFontSize");
            if (s != null) {
                this.activeItemFontSize = PixelUtil.getFloat(s, 14);
            }

            s = attrs.get("activeItemFontWeight");
            if (s != null) {
                this.activeItemFontWeight = s;
            }
            s = attrs.get("activeItemFontStyle");
            if (s != null) {
                this.activeItemFontStyle = s;
            }

            s = attrs.get("activeBorderDisplay");
            if (s != null) {
                this.activeBorderDisplay = s.contains("true");
            }

            s = attrs.get("activeBorderBottom");
            if (s != null) {
                this.activeBorderBottom = s.contains("true");
            }
            s = attrs.get("activeBorderWidth");
            if (s != null) {
                // The default passed here is twice the display density, and the result is then
                // converted from dp to pixels.
                this.activeBorderWidth = PixelUtil.getFloat(s, 2 * DisplayMetricsHolder.getDisplayMetrics().density);
                this.activeBorderWidth = PixelUtil.toPixelFromDIP(this.activeBorderWidth);
            }

            s = attrs.get("activeBorderColor");
            if (s != null) {
                this.activeBorderColor = WVColorTool.parseColor(s);
            }

        } catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
        }

    }

    // ** -------------- IWVCView -------------- **
    WVCTableBarNode tableBarNode;

    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode rootNode) {

        return false;
    }

    @Override
    public WVCCSSNode getNode() {
        return tableBarNode;
    }

    @Override
    public void setNode(WVCCSSNode node) {
        if (node != null && node instanceof WVCTableBarNode) tableBarNode = (WVCTableBarNode) node;
    }

    @Override
    public void destroy(int animId) {
        // Undoes the registration made in the constructor. Afterwards tableBarNode is null, which
        // onClick and onLayoutEvent read for the node id.
        WVCRenderEngine.getInstance().getScrollView().removeScrollListener(this);
        tableBarNode = null;
        textViews.clear();
    }

    /**
     * 处理WVCTableBar onlayout 事件
     */
    @Override
    public void onLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight) {
        // Reports this bar's layout box under its node id as an "onlayout" event.
        WVMotionEvent event = new WVMotionEvent("onlayout");
        event.id = tableBarNode.getNodeId();
        event.fireOnLayoutEvent(x, y, width, height, contentWidth, contentHeight);
    }

    /**
     *
     * 选中子child的样式
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            TaoLog.d(TAG, "onClick ");
            //切换
            int index = mItemContainer.indexOfChild(v);
            changeSelectStyle(v, index);
            // The event fires even when the clicked item is already selected, and active is not
            // updated.
            WVMotionEvent event = new WVMotionEvent("onchange");
            event.currentItem = index;
            event.id = tableBarNode.getNodeId();
            event.fireEvent();
        }

    }

    /**
     * Resetting before styling matters: setSelectStyle saves each TextView's current look as its
     * inactive style, so styling first would save a reselected item's active look and later
     * restore to it.
     */
    private void changeSelectStyle(View v, int i) {
        if (activeBorderDisplay) {
            if(indicatorView != null){
                indicatorView.selectItem(i, position);
            }
        }
        //将所有的恢复负面状态
        resetNegativityStatus(v);
        //将当前child的设置为活跃状态
        setSelectStyle(v, v);
    }

    /**
     * Walks the item's subtree; each TextView found saves its current style and takes the active
     * style, while the background change goes to the top item view perent. With several TextViews
     * only the first saves the item's own background; resetNegativityStatus restores them last to first.
     */
    void setSelectStyle(View v, View perent) {
        // Children are visited before v itself, so the first TextView met in depth-first order is
        // the one that saves the item's original background.
        if(v instanceof ViewGroup){
            for(int i = 0; i < ((ViewGroup) v).getChildCount(); i++){
                setSelectStyle(((ViewGroup) v).getChildAt(i), perent);
            }
        }
        ViewStyleHolder viewStyleHolder = new ViewStyleHolder();
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            // Each property is saved before it is changed, so the holder keeps the look the
            // TextView had before this selection.
            viewStyleHolder.negativeItemColor = textView.getCurrentTextColor();
            // A colour or size of 0 means the attribute was not given, and that property keeps its
            // current value.
            if (activeItemColor != 0) {
                textView.setTextColor(activeItemColor);
            }

            viewStyleHolder.negativeItemFontSize = textView.getTextSize();
            if (activeItemFontSize != 0) {
                textView.setTextSize(activeItemFontSize);
            }

            viewStyleHolder.negativeTypeface = textView.getTypeface();
            // Both styles are derived from the TextView's current typeface, with italic applied
            // after bold.
            if (activeItemFontWeight != null && activeItemFontWeight.contains("bold")) {
                Typeface typeface = Typeface.create(textView.getTypeface(), Typeface.BOLD);
                textView.setTypeface(typeface);
            }

            if (activeItemFontStyle != null && activeItemFontStyle.contains("italic")) {
                Typeface typeface = Typeface.create(textView.getTypeface(), Typeface.ITALIC);
                textView.setTypeface(typeface);
            }
            viewStyleHolder.parentView = perent;
            viewStyleHolder.negativeItemBackgroundColor = perent.getBackground();
            if (activeItemBackgroundColor != 0) {
                perent.setBackgroundColor(activeItemBackgroundColor);
            }

            textView.setTag(viewStyleHolder);
            textViews.add(textView);
        }
    }

    /**
     * 恢复负面状态
     * @param v
     */
    private void resetNegativityStatus(View v) {
        if (textViews != null && textViews.size() > 0) {
            for (int j = textViews.size() - 1; j >= 0; j--) {
                TextView tv = textViews.get(j);
                // Entries whose tag is not a ViewStyleHolder are skipped, and every restored entry
                // reads the newest holder on its TextView.
                if (tv.getTag() != null && tv.getTag() instanceof ViewStyleHolder) {
                    ViewStyleHolder vh = (ViewStyleHolder) tv.getTag();
                    // getTextSize saved the size in pixels, so it is restored in pixel units
                    // rather than the scaled-pixel default of setTextSize(float).
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, vh.negativeItemFontSize);
                    tv.setTextColor(vh.negativeItemColor);
                    tv.setTypeface(vh.negativeTypeface);
                    vh.parentView.setBackgroundDrawable(vh.negativeItemBackgroundColor);
                }
            }
        }
    }

    /**
     * Inactive look of one TextView, saved when it was styled, plus the item view whose background
     * was replaced.
     */
    public static class ViewStyleHolder {
        public float negativeItemFontSize;
        public Typeface negativeTypeface;
        public int negativeItemColor;
        public Drawable negativeItemBackgroundColor;
        public View parentView;
    }

    @Override
    public void onScrollChanged(View view, int l, int t, int oldl, int oldt) {
        // The cast needs FrameLayout params from the bar's parent. With no params, a MATCH_PARENT
        // pair is used, whose top margin starts at 0.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(-1, -1);
        }

        //scrollviewTop
        int scrollViewY = WVCRenderEngine.getInstance().getScrollView().getScrollY();
        int lvTopScrollY = layoutParams.topMargin - scrollViewY;
        // Captured only once, so later sticky changes to topMargin do not move the baseline.
        if (orgTopMargin == -1) {
            orgTopMargin = layoutParams.topMargin;
        }

        TaoLog.d(TAG, "  lvTopScrollY: " + lvTopScrollY + "  scrollViewY:" + scrollViewY);
        if (positionStyle.contains(STICKY)) {

            // The top margin becomes the larger of the original margin and the scroll offset. For
            // example, an original margin of 300 with scrollY 450 gives 450, and scrollY 100 gives
            // 300.
            int top = orgTopMargin;
            //粘性的头部
            if (scrollViewY > orgTopMargin) {
                top = scrollViewY;
            }

            layoutParams.topMargin = top;
            setLayoutParams(layoutParams);
            TaoLog.d(TAG, "STICKY top:" + top);

        }

        lastScrollViewY = scrollViewY;
        // Raises the bar above its siblings on each scroll, so sibling views do not draw over it.
        bringToFront();

    }

    @Override
    public void onStopFling() {

    }

    /**
     * Repeats the sticky placement of onScrollChanged for the current scroll offset, but does not
     * call bringToFront.
     */
    @Override
    public void onFling() {
        TaoLog.d(TAG, "onFling:");
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(-1, -1);
        }

        //scrollviewTop
        int scrollViewY = WVCRenderEngine.getInstance().getScrollView().getScrollY();
        int lvTopScrollY = layoutParams.topMargin - scrollViewY;
        if (orgTopMargin == -1) {
            orgTopMargin = layoutParams.topMargin;
        }

        TaoLog.d(TAG, "  lvTopScrollY: " + lvTopScrollY + "  scrollViewY:" + scrollViewY);
        if (positionStyle.contains(STICKY)) {

            int top = orgTopMargin;
            //粘性的头部
            if (scrollViewY > orgTopMargin) {
                top = scrollViewY;
            }

            layoutParams.topMargin = top;
            setLayoutParams(layoutParams);
            TaoLog.d(TAG, "STICKY top:" + top);

        }

        lastScrollViewY = scrollViewY;

    }

}
