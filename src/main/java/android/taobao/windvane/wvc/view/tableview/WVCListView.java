/*
 * Shows the rows of a table-view CSS node inside the render engine's outer scroll view, and passes
 * scrolling between the two. The constructor registers this list with that scroll view and as its
 * own scroll listener, and reads animation and load-more settings from the node through setNode.
 * setListViewHeightBasedOnChildren measures rows until one viewport is filled, caps the list at
 * that height and writes it back to the node. The scroll callbacks set the container's
 * isListViewScroll flag, which onInterceptTouchEvent reads to block or release parent
 * interception. onScroll fires "onloadmore" near the end of the rows.
 */
package android.taobao.windvane.wvc.view.tableview;

import android.content.Context;
import android.os.AsyncTask;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.WVThreadUtil;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.DisplayMetricsHolder;
import android.taobao.windvane.wvc.parse.PixelUtil;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.parse.node.WVCTableViewNode;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.view.scroll.WVCOnScrollChangedListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;

public class WVCListView extends ListView implements IWVCView, WVCOnScrollChangedListener, OnScrollListener {

    /**
     * Name of the node attribute read in setNode, given in dp.
     */
    private static final String LOAD_MORE_OFFER = "loadMoreOffset";
    /**
     * Set only when setNode gets a WVCTableViewNode and cleared by destroy, after which
     * onScrollChanged and the background preload skip their work.
     */
    private WVCTableViewNode wvcCssNode;

    private String TAG = "WVCListViewC";

    WVCListViewAdapter listAdapter;

    private int dataCount = 0;
    private int onePageCount = 0;

    /**
     * Adapter count when "onloadmore" last fired, so the event fires once per count until new rows
     * arrive.
     */
    private int preDataCount = 0;
    /**
     * Load-more distance in pixels, two viewport heights unless the node's attribute gives a
     * positive value.
     */
    private int loadMoreOffset = 0;

    public WVCListView(Context context, WVCCSSNode node, WVCRenderEngine eneine) {
        super(context);

        // Registration with the outer scroll view is undone in destroy.
        WVCRenderEngine.getInstance().getScrollView().registerListener(this);
        this.setOnScrollListener(this);

        // Must run before the animation block, since it fills anim, animDirection and
        // animDuration.
        setNode(node);

        // 初始化动画相关内容
        if (anim) {
            //初始化默认动画效果
            if (wvcCssNode.getRootNode().removeId != null) {
                // The view named by the root node's removeId is removed with the same direction
                // before this one animates in.
                WVCRenderEngine.getInstance().removeWVCById(wvcCssNode.getRootNode().removeId,
                        animDirection);
            }
            // The second argument of makeInAnimation means "from left", so direction 3 slides in
            // from the left and any other value from the right.
            Animation inAnim = AnimationUtils.makeInAnimation(getContext(), animDirection == 3);
            inAnim.setDuration(animDuration);
            this.startAnimation(inAnim);
        }

    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only a WVCListViewAdapter is kept; another adapter or null still goes to super but
        // leaves listAdapter unchanged, so destroy can still reach the old adapter.
        if (null != adapter && adapter instanceof WVCListViewAdapter) {
            listAdapter = (WVCListViewAdapter)adapter;
        }

        super.setAdapter(adapter);
    }


    private boolean anim;
    private int animDirection;
    private int animDuration;

    /**
     * 此方法为设置listview高度的重要方法
     */
    public void setListViewHeightBasedOnChildren(ListView listView, WVCCSSNode wvcCssNode) {
        if (listAdapter == null) {
            return;
        }

        if (wvcCssNode instanceof WVCTableViewNode) {
            WVCTableViewNode tableViewNode = (WVCTableViewNode)wvcCssNode;

            dataCount = tableViewNode.getRowSize();
        }

        int totalHeight = 0;

        // Stops once the summed heights reach the viewport, so only the first screen is measured:
        // with an 800 px viewport and 300 px rows, rows 0 to 2 give 900 and the loop ends.
        for (int i = 0; i < dataCount && totalHeight < DisplayMetricsHolder.getViewportHeight(); i++) {
            View listItem = listAdapter.getView(i, null, listView);

            // Zero is an UNSPECIFIED measure spec in both directions, so each row reports its
            // natural size.
            listItem.measure(0, 0);

            totalHeight += listItem.getMeasuredHeight();

            onePageCount = i + 1;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers use the adapter's full count: 900 plus a 1 px divider over 50 rows gives 949,
        // which the next step caps to 800.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        // 列表高度不能超过一屏
        params.height = params.height
                        > DisplayMetricsHolder.getViewportHeight() ? DisplayMetricsHolder.getViewportHeight()
                                                                       : params.height;
        listView.setLayoutParams(params);
        // The node takes the list's height, so that the next layout puts what follows below its
        // last row.
        wvcCssNode.height = params.height;

        // Preloading runs off the UI thread and reads the field when it runs, so a list destroyed
        // before then skips it.
        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                //listview 高度设置后在后台预加载数据
                WVCTableViewNode node = WVCListView.this.wvcCssNode;
                if (node != null) {
                    node.preLoadData(0);
                }

                return null;
            }
        }.execute();
    }

    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode newNode) {

        // Returns false and does nothing when no adapter is set; otherwise the preload runs on the
        // caller's thread before the UI-thread refresh.
        if (listAdapter != null) {
            wvcCssNode.preLoadData(0);

            WVThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wvcCssNode.refreshRowsSize();
                    listAdapter.notifyDataSetChanged();
                }
            });
            return true;
        }

        return false;
    }

    @Override
    public WVCCSSNode getNode() {
        return wvcCssNode;
    }

    @Override
    public void setNode(WVCCSSNode node) {
        // 从新更新cssnode
        if (node != null && node instanceof WVCTableViewNode) {
            wvcCssNode = (WVCTableViewNode)node;
            // Without a root node the animation settings keep their previous values.
            if (wvcCssNode.getRootNode() != null) {
                anim = wvcCssNode.getRootNode().isEnableAnimation();
                animDirection = wvcCssNode.getRootNode().getAnimDirection();
                animDuration = wvcCssNode.getRootNode().getAnimDuration();
            }
            // A missing or non-numeric attribute throws, is logged, and leaves loadMoreOffset as
            // it was.
            try {
                String loadMoreOffsetAttr = node.attrs.attrs.get(LOAD_MORE_OFFER);

                loadMoreOffset = (int)PixelUtil.toPixelFromDIP(Float.parseFloat(loadMoreOffsetAttr));
            } catch (Exception e) {
                TaoLog.e(TAG, e.getMessage());
            }

            // Example: with an 800 px viewport and no usable attribute, the offset becomes 1600.
            loadMoreOffset = loadMoreOffset > 0 ? loadMoreOffset : DisplayMetricsHolder.getViewportHeight() * 2;
        }

    }

    public boolean isTopView() {

        // True when the root node sits at y 0.
        return wvcCssNode.getRootNode().y == 0;
    }

    @Override
    public void destroy(int animDirection) {
        if(TaoLog.getLogStatus()){
        	TaoLog.d(TAG, "destroy");
        }
        // liseview 销毁时 状态要复位
        WVCRenderEngine.getInstance().getContainer().setIsListViewScroll(false);
        WVCRenderEngine.getInstance().getScrollView().removeScrollListener(this);
        this.setAdapter(null);

        wvcCssNode = null;
        if (listAdapter != null) {
            listAdapter.destroy();
        }

    }

    @Override
    public void onLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight) {
        WVMotionEvent event = new WVMotionEvent("onlayout");
        event.id = wvcCssNode.getNodeId();
        //触发onlayout回调
        event.fireOnLayoutEvent(x, y, width, height, contentWidth, contentHeight);
    }

    @Override
    public void onScrollChanged(View view, int x, int y, int oldx, int oldy) {
        if (wvcCssNode != null && listAdapter != null) {

            // Requires margin layout params; the top margin is the list's offset inside the scroll
            // content.
            MarginLayoutParams mlp = (MarginLayoutParams)getLayoutParams();

            int lvCanScrollY = getMeasuredHeight() + mlp.topMargin;

            int scrollViewY = WVCRenderEngine.getInstance().getScrollView().getScrollY();

            int lvTopScrollY = scrollViewY - mlp.topMargin;

            // Example: top margin 500, height 1000, viewport 800. At scroll 600 the top gives 100
            // and the bottom 1500-600-800 = 100, so the list scrolls itself; at scroll 400 the top
            // gives -100 and the outer view scrolls.
            int lvBottomScrollY = lvCanScrollY - scrollViewY - DisplayMetricsHolder.getViewportHeight();

            //listview 完全占满可视区域时，才由listview 自己处理滚动
            if (lvTopScrollY < 0 || lvBottomScrollY < 0) {

                WVCRenderEngine.getInstance().getContainer().setIsListViewScroll(false);

            } else {
                WVCRenderEngine.getInstance().getContainer().setIsListViewScroll(true);
            }

        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        TaoLog.d(TAG, " onInterceptTouchEvent" + ev.toString());

        // Parent interception is changed only while the list owns scrolling.
        if (WVCRenderEngine.getInstance().getContainer().isListViewScroll()) {
            switch (ev.getAction()) {
                //手势落下 停止父类
                case MotionEvent.ACTION_DOWN:
                    setParentScrollAble(getParent(), false);
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setParentScrollAble(getParent(), true);
                    break;

                default:
                    break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    private void setParentScrollAble(ViewParent viewParent, boolean flag) {
        if (viewParent != null) {
            // Passing true lets the parent intercept again; false blocks it for the rest of the
            // gesture.
            viewParent.requestDisallowInterceptTouchEvent(!flag);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = super.dispatchTouchEvent(ev);

        TaoLog.d(TAG, " dispatchTouchEventflag=" + flag + "  " + ev.getActionMasked());

        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = super.onTouchEvent(ev);
        TaoLog.d(TAG, " onTouchEventflag=" + flag + "  " + ev.getActionMasked());

        return flag;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Only the idle state is handled; other states fall through.
        switch (scrollState) {
            // 当不滚动时
            case OnScrollListener.SCROLL_STATE_IDLE:

                // 判断是滚动到底部
                MarginLayoutParams mlp = (MarginLayoutParams)getLayoutParams();

                // At the last row with content below the list (bottom margin above 0), scrolling
                // goes back to the outer view.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

                    TaoLog.d(TAG, " onScrollStateChanged 滚动到底部了 mlp.bottomMargin:" + mlp.bottomMargin);

                    if (mlp.bottomMargin > 0) {
                        WVCRenderEngine.getInstance().getContainer().setIsListViewScroll(false);
                    }

                }
                // 判断是否滚动到顶部
                if (view.getFirstVisiblePosition() == 0) {

                    // Likewise at the first row when content sits above the list.
                    if (mlp.topMargin > 0) {
                        WVCRenderEngine.getInstance().getContainer().setIsListViewScroll(false);
                    }
                }

                break;

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        //主动更新容器的滚动状态
        onScrollChanged(this, 0, 0, 0, 0);

        // Both sides use integer division: 100 rows, first visible 90, 5 visible gives 10/5 = 2,
        // and 1600/800 = 2, so the event fires if the count changed since the last one. Needs the
        // adapter and node set.
        if (visibleItemCount > 0 && (totalItemCount - firstVisibleItem)
                                        / (visibleItemCount) <= loadMoreOffset / DisplayMetricsHolder.getViewportHeight()
            && preDataCount != listAdapter.getCount()) {
            TaoLog.d(TAG, "onScroll ACTION_LOAD_MORE dispatchEvent");

            wvcCssNode.dispatchEvent(new WVMotionEvent("onloadmore"));
            preDataCount = listAdapter.getCount();
        }
    }

}
