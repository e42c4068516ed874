/*
 * Shows an endless, auto-advancing carousel of slider items with an optional dot indicator drawn
 * on top. The constructor reads the loop, play and interval attributes from the slider node, gives
 * a ViewPager an adapter built from the same node, and starts it near the middle of the adapter's
 * huge page range. It then builds the indicator and starts a timer on the thread pool that moves
 * the pager one page forward every interval. Each page selection maps the pager position back to a
 * real item index, tags the indicator with it for redrawing and fires an event. destroy stops the
 * timer and detaches the adapter and listener.
 */
package android.taobao.windvane.wvc.view.slider;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.taobao.windvane.thread.WVThreadPool;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.WVThreadUtil;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.parse.node.WVSliderNode;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.viewmanager.WVCInstanceManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewGroupManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WVCSliderView extends FrameLayout implements ViewPager.OnPageChangeListener, IWVCView {

    /**
     * Tag used for every log line written by this view.
     */
    private static String TAG = "WVCSliderView";

    /* 滑动轮播图 */
    ViewPager viewPager;

    /* 分页指示 */
    WVStatusView statusView;

    /* 循环标志 */
    private boolean loop = true;
    /* 滑动时间间隔 */
    private long interval = 3000;
    /* 自动轮播图滑动标志 */
    private boolean play = true;
    /**
     * 分页是否初始化
     */
    private boolean isInitStatusView = false;

    /**
     * Stays null when the constructor's node is not a WVSliderNode; the item count is then 0 and
     * no indicator is built.
     */
    WVSliderNode SliderNode;

    /**
     * 定时器标记
     */
    SliderViewTimer sliderViewTimer;

    /**
     * The node must be non-null, because it is bound to this view and handed to the adapter.
     * Attributes are applied before the timer is made, so the timer sees the parsed interval and
     * loop and play flags.
     */
    public WVCSliderView(Context context, WVCCSSNode node, WVCRenderEngine engine) {
        super(context);
        //初始化属性
        if (node != null && node instanceof WVSliderNode) {
            SliderNode = (WVSliderNode) node;
            // Values containing "true" enable loop or play, and any other value disables them. A
            // non-numeric interval makes Long.parseLong throw out of the constructor.
            this.applyAttrs(SliderNode);
        }
        viewPager = new ViewPager(context);
        node.bindWVCView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        viewPager.setLayoutParams(params);
        viewPager.setAdapter(new WVSliderAdapter(node, engine));
        viewPager.setOnPageChangeListener(this);
        this.addView(viewPager);
        // Starts near the middle of the adapter's Integer.MAX_VALUE range, rounded down to a
        // multiple of the item count, so paging works both ways and the page maps to item 0. With
        // 3 items: 1073741823 % 3 = 0, so index 1073741823 shows item 0. A count of 0 starts
        // at index 0.
        int itemsCount = getItemsCount();
        int index = itemsCount > 0 ? 1073741823 - 1073741823 % itemsCount : 0;
        viewPager.setCurrentItem(index);
        // Runs after the pager is added, so the indicator is added later and sits above the pager
        // in this FrameLayout.
        initStatusView();
        // The timer sleeps in a loop, so it runs on the pool thread and not the UI thread. It
        // auto-advances only when both loop and play are true.
        sliderViewTimer = new SliderViewTimer(viewPager, interval, loop && play);
        WVThreadPool.getInstance().execute(sliderViewTimer);
        TaoLog.d(TAG, "WVCSliderView create");
    }

    /**
     * 初始化属性
     */
    private void applyAttrs(WVCCSSNode node) {
        Map<String, String> attrDic = node.attrs.attrs;
        //Loop属性
        String loopStr = attrDic.get("loop");
        if (loopStr != null) {
            loop = loopStr.contains("true");
        }
        //Play属性
        String playStr = attrDic.get("play");
        if (playStr != null) {
            play = playStr.contains("true");
        }
        //Interval属性
        String interval = attrDic.get("interval");
        if (interval != null) {
            this.interval = Long.parseLong(interval);
        }
    }

    /**
     * Builds a throwaway view for item 0 the same way the adapter does and measures it with no
     * limits. It then copies that size into the given view's layout params. It needs a slider node
     * with an item at index 0, and a view that already has layout params.
     */
    public void setLayoutParamsBaseViewPager(View view) {
        //首先创建子view
        WVCCSSNode slideNode = SliderNode.getWVCSliderItemByIndex(0);
        WVCViewManager viewManager = WVCInstanceManager.getInstance().getViewManagerByName(slideNode.getName());
        View childView = viewManager.createViewInstance(getContext(), slideNode, null);
        if (viewManager instanceof WVCViewGroupManager) {
            ((WVCViewGroupManager) viewManager).createViewHierarchy((ViewGroup) childView, slideNode, null);
        }
        viewManager.applyStyle(childView, slideNode);
        viewManager.setNode(childView, slideNode);
        viewManager.bindData(childView, slideNode);
        slideNode.onCSSLayout();
        //需要根据layoutparams进行布局
        if (viewManager instanceof WVCViewGroupManager) {
            ((WVCViewGroupManager) viewManager).layout((ViewGroup) childView, slideNode);
        }
        childView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        layoutParams.height = childView.getMeasuredHeight();
        layoutParams.width = childView.getMeasuredWidth();
        view.setLayoutParams(layoutParams);
    }

    /**
     * 初始化分页指示器
     */
    private void initStatusView() {
        // The flag makes this run at most once.
        if (!isInitStatusView && SliderNode != null && SliderNode.getWVCSliderTemplateStatus() != null) {
            TaoLog.d(TAG, "initStatusView");
            WVCCSSNode statusNode = SliderNode.getWVCSliderTemplateStatus();
            WVCViewManager viewManager = WVCInstanceManager.getInstance().getViewManagerByName(statusNode.getName());
            statusView = (WVStatusView) viewManager.createViewInstance(getContext(), statusNode, null);
            if (viewManager instanceof WVCViewGroupManager) {
                ((WVCViewGroupManager) viewManager).createViewHierarchy(statusView, statusNode, null);
            }
            // The count is set before style and data are bound, because drawPoint spaces its dots
            // by it.
            statusView.setItemCount(getItemsCount());
            viewManager.applyStyle(statusView, statusNode);
            viewManager.setNode(statusView, statusNode);
            viewManager.bindData(statusView, statusNode);
            // The status node is appended as the slider node's last child, so the next CSS layout
            // pass sizes and places it along with the slider.
            SliderNode.addChildAt(statusNode, SliderNode.getChildCount());
            SliderNode.onCSSLayout();
            addView(statusView);
            viewManager.layoutView(statusView, statusNode);
            isInitStatusView = true;
        }
    }

    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode rootNode) {

        return false;
    }

    @Override
    public WVCCSSNode getNode() {
        return SliderNode;
    }

    @Override
    public void setNode(WVCCSSNode node) {
        if (node != null && node instanceof WVSliderNode) {
            SliderNode = (WVSliderNode) node;
        }
    }

    @Override
    public void destroy(int animDirection) {
        // The timer thread notices the stop flag after its current sleep ends.
        sliderViewTimer.stop();
        viewPager.setAdapter(null);
        viewPager.setOnPageChangeListener(null);
        TaoLog.d(TAG, TAG + " destroy!");
    }

    @Override
    public void onLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight) {
        // Forwards this view's geometry as an "onlayout" event tagged with the slider node's id.
        WVMotionEvent motionEvent = new WVMotionEvent("onlayout");
        motionEvent.id = SliderNode.getNodeId();
        motionEvent.fireOnLayoutEvent(x, y, width, height, contentWidth, contentHeight);

    }

    public int getItemsCount() {
        return SliderNode != null ? SliderNode.getWVCSliderItemsCount() : 0;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        TaoLog.d(TAG, " onPageScrolled i=" + i + " v=" + v + " i1=" + i1);
    }

    @Override
    public void onPageSelected(int i) {
        TaoLog.d(TAG, " setParentScrollAble");
        // Maps the virtual pager position to a real item. With 3 items, position 1073741824 gives
        // 1073741824 % 3 = 1.
        final int index = i % getItemsCount();
        if (statusView != null) {
            // The tag carries the active index to WVStatusView.onDraw, and invalidate makes it
            // redraw with the new dot highlighted.
            statusView.setTag(index);
            statusView.invalidate();
            // The "onclick" event, carrying the real index, is fired only when an indicator
            // exists.
            WVMotionEvent motionEvent = new WVMotionEvent("onclick");
            motionEvent.currentItem = index;
            motionEvent.id = SliderNode.getNodeId();
            motionEvent.fireEvent();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        TaoLog.d(TAG, " onPageScrollStateChanged i=" + i);
    }


    /**
     * 定时器
     */
    public static class SliderViewTimer implements Runnable {
        private long interval = 3000;
        private boolean loop = false;
        /**
         * Volatile because stop is called from the UI thread while run reads the flag on the pool
         * thread.
         */
        private volatile boolean isStop = false;

        /**
         * Weak, so a running timer does not keep a destroyed pager alive; when the pager has been
         * collected, each tick does nothing.
         */
        private WeakReference<ViewPager> viewPagerWeakReference;

        public SliderViewTimer(ViewPager viewPager, long interval, boolean loop) {
            this.viewPagerWeakReference = new WeakReference<>(viewPager);
            this.interval = interval;
            this.loop = loop;
        }

        public void stop() {
            this.isStop = true;
        }

        @Override
        public void run() {
            // Loop is fixed at construction; with loop false the thread returns at once and
            // nothing auto-plays. The slider passes loop && play.
            while (!isStop && loop) {
                SystemClock.sleep(interval);
                // setCurrentItem must run on the UI thread, so each tick posts its page advance
                // there instead of calling it from the sleeping thread.
                WVThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPagerWeakReference != null && viewPagerWeakReference.get() != null) {
                            int index = viewPagerWeakReference.get().getCurrentItem() + 1;
                            viewPagerWeakReference.get().setCurrentItem(index);
                        }
                    }
                });
            }
        }
    }
}
