/*
 * Scroll view that hosts the WVCRootView. It does not scroll from touch on its own:
 * dispatchTouchEvent skips ScrollView's handling, so it moves only through calls such as
 * smoothScrollBy and fling. It hands every touch straight to the root view in content coordinates.
 * On each accepted scroll change it notifies the registered scroll listeners in order. It then
 * gives each registered view its visible rectangle relative to this view's on-screen area.
 */
package android.taobao.windvane.wvc.view.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.view.scroll.WVCOnScrollChangedListener;
import android.taobao.windvane.wvc.view.scroll.WVCOnVisibleRectChangedListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class WVCRootScrollView extends ScrollView {
    private  String TAG = "WVCRootScrollView";
    /**
     * Listeners run in registration order. Registering the same listener twice makes it run twice.
     */
    private List<WVCOnScrollChangedListener> scrollListeners = new LinkedList<WVCOnScrollChangedListener>();
    WVCRootView rootView;
    /**
     * Only one visible-rect listener is kept per view. Registering again for the same view
     * replaces the earlier one.
     */
    private Map<View, WVCOnVisibleRectChangedListener> visibleRectChangedListeners = new HashMap<View, WVCOnVisibleRectChangedListener>();

    public WVCRootScrollView(Context context, WVCRootView rootView) {
        super(context);
        this.rootView = rootView;
        /**
         * Disable overscroll glow effect
         */
        setOverScrollMode(2);
        setVerticalScrollBarEnabled(false);
    }
    public void removeScrollListener(WVCOnScrollChangedListener listener){
        scrollListeners.remove(listener);
        if(TaoLog.getLogStatus()) {
            TaoLog.d("WVCOnScrollChangedListener",
                     "removeScrollListener:" + listener);
        }
    }


    public void registerListener(WVCOnScrollChangedListener onScrollChangeListener) {
        scrollListeners.add(onScrollChangeListener);
        if(TaoLog.getLogStatus()) {
            TaoLog.d("WVCOnScrollChangedListener",
                     "registerListener:" + onScrollChangeListener);
        }
    }
    public WVCRootView getWVCRootView(){
        return rootView;
    }
    public void registerListener(View view, WVCOnVisibleRectChangedListener onVisibleRectChangedListener) {
        visibleRectChangedListeners.put(view, onVisibleRectChangedListener);
    }


    public void removeListener(View view) {
        visibleRectChangedListeners.remove(view);
    }

    /**
     * Last oldY and scrollY that were forwarded. They start at -1, a value a normal ScrollView
     * position does not take, so the first change is always forwarded.
     */
    private int lastY = -1;
    private int y = -1 ;

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
        if(TaoLog.getLogStatus()) {
            TaoLog.d("WVCOnScrollChangedListener",
                     "size:" + scrollListeners.size());
        }
        super.onScrollChanged(scrollX,scrollY,oldX,oldY);
        // Drops a callback whose old or new Y matches the last one forwarded. For example, after
        // forwarding 0 to 10, a call from 0 to 15 is dropped, while a call from 10 to 25 is
        // forwarded.
        if(lastY == oldY || y == scrollY) return;
        lastY = oldY;
        y = scrollY;
        for(WVCOnScrollChangedListener ls:scrollListeners){
            if(ls != null){
                ls.onScrollChanged(this,scrollX,scrollY,oldX,oldY);
            }

        }
        // Views with no visible part are skipped, because getVisibleRect returns null for them.
        // Deltas are passed as new minus old position.
        Iterator<Map.Entry<View, WVCOnVisibleRectChangedListener>> it = visibleRectChangedListeners.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<View, WVCOnVisibleRectChangedListener> pairs = it.next();
            if (pairs.getKey() != null && pairs.getValue() != null) {
                // The viewport is this view's global visible rectangle. It is recomputed for each
                // listener.
                Rect viewport = getViewport();
                Rect rect = getVisibleRect(pairs.getKey(), viewport);
                if (rect != null) {
                    pairs.getValue().onVisibleRectChanged(rect, viewport.height(), viewport.width(), scrollX - oldX, scrollY - oldY);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = super.onInterceptTouchEvent(ev);
        TaoLog.d(TAG,"zsh onInterceptTouchEventflag="+flag+"  "+ev.getActionMasked());
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = super.onTouchEvent(ev);
        TaoLog.d(TAG,"zsh onTouchEventflag="+flag+"  "+ev.getActionMasked());
        return flag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Expects the first child to be a WVCRootView; any other child type fails this cast.
        WVCRootView rootView = (WVCRootView) getChildAt(0);
        //修改触点的坐标然后分发到内部的view,这样才能让点击准确的落到内部view的点击事件
        ev.offsetLocation(getScrollX(),getScrollY());

        boolean flag = rootView.dispatchTouchEvent(ev);
        // The event object belongs to the caller, so the offset is undone after the root view has
        // used it.
        ev.offsetLocation(-getScrollX(),-getScrollY());
        TaoLog.d(TAG,"zsh onTouchEventflag="+flag+"  "+ev.getActionMasked());
        return flag;
    }


    private Rect getViewport() {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        return rect;
    }

    private Rect getVisibleRect(View view, Rect viewport) {
        Rect visibleRect = new Rect();
        if (view.getGlobalVisibleRect(visibleRect)) {
            // convert to coordinates relative to the viewport
            visibleRect.offset(-viewport.left, -viewport.top);
            return visibleRect;
        }
        return null;
    }
    public boolean canScroll(){
        // With no child there is nothing to scroll, so the result is false.
        View child = getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            // True only when the child, plus this view's padding, is taller than this view.
            return getHeight() < childHeight + getPaddingTop() + getPaddingBottom();
        }
        return false;
    }
}
