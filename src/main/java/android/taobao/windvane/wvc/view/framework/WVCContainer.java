/*
 * Decides, for each touch gesture, whether a drag or fling scrolls the page or goes to the native
 * child views, and keeps the web view in step with that scrolling. Every event goes first to a
 * GestureDetector. The ACTION_DOWN is held back, and children see it, replayed, only when the
 * detector declines a later event. Vertical drags and flings that the detector takes drive the
 * WVCRootScrollView. Its scroll callback then moves the web view, partly by scrolling it and
 * partly by shifting its translation. Setting isListViewScroll makes the detector decline all
 * drags and flings, so they reach the children.
 */
package android.taobao.windvane.wvc.view.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVCWebView;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.view.scroll.WVCOnScrollChangedListener;
import android.taobao.windvane.wvc.view.tablebar.WVCTableBar;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

public class WVCContainer extends FrameLayout {

    private  boolean isListViewScroll = false;

    private  String TAG = "WVCContainer";

    /**
     * Scratch map for destroy(), from node id to the tab bar to remove. It is filled and emptied
     * within one call, so a duplicate node id keeps only the last view.
     */
    private HashMap<String,View> viewHashMap = new HashMap<String,View>();
    private IWVCWebView wvcWebView;

    public void setIsListViewScroll(boolean isListViewScroll) {
        this.isListViewScroll = isListViewScroll;
    }

    public boolean isListViewScroll() {
        return isListViewScroll;
    }

    private GestureDetector gestureDetector;
    private  WVCRootScrollView scrollView;
    /**
     * Holds a copy of the ACTION_DOWN, keyed by pointer id, until it is replayed to the children.
     * Each copy comes from MotionEvent.obtain and is recycled once it is replayed or replaced.
     */
    private SparseArray<MotionEvent> eventMap;

    public WVCContainer(Context context, final IWVCWebView wvcWebView, WVCRootScrollView scrollView) {
        super(context);
        // Keeps each gesture on one target instead of splitting pointers across children, so the
        // single stored down copy stays valid for the whole gesture.
        setMotionEventSplittingEnabled(false);
        gestureDetector = new GestureDetector(context, new Listener());
        this.wvcWebView = wvcWebView;
        this.scrollView = scrollView;
        eventMap = new SparseArray<MotionEvent>();
        scrollView.registerListener(new WVCOnScrollChangedListener() {
            @Override
            public void onScrollChanged(View whichView, int newX, int newY, int oldX, int oldY) {
                // Splits the scroll step into the part the web view can scroll itself and a
                // remainder applied as translation. For example, distanceY 30 with canScrollBy
                // returning 20 gives transY 10.
                int distanceY = newY - oldY;
                //webview scroll
                int scrollDis = wvcWebView.canScrollBy(distanceY,oldY);
                int transY = distanceY - scrollDis;
                TaoLog.d(TAG, "onScrollChanged distanceY:" + distanceY + "  y:" + newY + "oldy");
                scrollWebView(scrollDis,transY,newY);
                wvcWebView.scrollByUser(false);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = super.onInterceptTouchEvent(ev);
        TaoLog.d(TAG, " onInterceptTouchEventflag=" + flag + "  " + ev.getActionMasked());
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = super.onTouchEvent(ev);
        TaoLog.d(TAG, " onTouchEventflag=" + flag + "  " + ev.getActionMasked());
        return flag;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int pointerId = ev.getPointerId(ev.getActionIndex());
        // A new gesture discards any down copies left from the last one, recycling them first, and
        // stores a fresh copy of this down.
        if (ev.getActionMasked()== MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < eventMap.size(); i++) {
                eventMap.valueAt(i).recycle();
            }
            eventMap.clear();
            eventMap.put(pointerId,MotionEvent.obtain(ev));

        }
        boolean flag;
        // The detector sees every event. Because onDown returns true, the real ACTION_DOWN is
        // always swallowed here and never dispatched directly.
        boolean gestureFlag = gestureDetector.onTouchEvent(ev);
        if (!gestureFlag) {


            // On the first event the detector declines, such as the up of a tap, the children get
            // the held down first and then this event. The copy is removed after replay, so it is
            // sent at most once.
            MotionEvent event = eventMap.get(pointerId);
            if (event != null) {
                super.dispatchTouchEvent(event);
                event.recycle();
                eventMap.remove(pointerId);
            }


            flag = super.dispatchTouchEvent(ev);
            TaoLog.d(TAG, " dispatchTouchEventflag=" + flag + "  " + ev.getActionMasked());
        } else {
            flag = true;
            TaoLog.d(TAG, " dispatchTouchEventflag=" + flag + "  " + ev.getActionMasked());
        }
        return flag;
    }
    class Listener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onDown(MotionEvent e) {
            TaoLog.d("GestureDetector", "onDown ");

            // Returning true here makes the detector report the down as handled, which is what
            // holds it back in dispatchTouchEvent.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            TaoLog.d("GestureDetector","onScroll distanceY:"+distanceY);
            boolean result = false;
            // Returning false declines the drag, so dispatchTouchEvent passes it, with the held
            // down, to the children. Mostly horizontal drags are declined the same way.
            if(isListViewScroll){

                TaoLog.d("GestureDetector", "onFling  onScroll = true");
            }else if(Math.abs(distanceX) > Math.abs(distanceY)){
                // do nothing;
            }else{
                // When the web content is taller than the root view, a filler view is created or
                // resized so the scroll view has room to scroll. For example, a root of 800 and
                // content of 2000 give a filler 1200 high, placed at top margin 800.
                if(scrollView.getWVCRootView().getMeasuredHeight() < wvcWebView.getContentHeight()){
                    int height = wvcWebView.getContentHeight()-scrollView.getWVCRootView().getMeasuredHeight();

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,height);
                    params.topMargin = scrollView.getWVCRootView().getMeasuredHeight();


                    View view = scrollView.getWVCRootView().findViewById(WVCRootView.SCROLL_APPEND_VIEW);
                    if(view == null){
                        view = new FrameLayout(getContext());
                        view.setId(WVCRootView.SCROLL_APPEND_VIEW);
                        scrollView.getWVCRootView().addView(view);
                    }
                    if(view != null){
                        view.setLayoutParams(params);
                    }
                    TaoLog.d("onScroll","setAppendView Height to Scroll: "+scrollView.getWVCRootView().getMeasuredHeight()+" "+wvcWebView.getContentHeight());

                }

                // The drag is taken only if the scroll view can move in that direction; otherwise
                // it falls through to the children.
                if(scrollView.canScrollVertically((int)distanceY)){

                    scrollView.smoothScrollBy(0, (int) distanceY);
                    result = true;

                }
            }
            return result;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            TaoLog.d("GestureDetector","onFling ");

            boolean result = false;
            if(isListViewScroll){

                TaoLog.d("GestureDetector", "onFling  isListViewScroll = true");
            }else if(Math.abs(velocityX) > Math.abs(velocityY)){
                // do nothing;
            }else{
                // The fling runs opposite to the finger velocity, at half speed, using integer
                // division. For example, velocityY -3000 gives fling(1500).
                scrollView.fling(-(int)velocityY/2);
                result = true;
            }
            return result;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void scrollWebView(int scrollDis,int transY,int newY){
        View view = wvcWebView.getCoreWebView();
        // At the top of the page, both the web view's scroll and its translation are reset, which
        // clears any leftover offset.
        if(newY == 0){
            view.scrollTo(0,0);
            view.setTranslationY(0);
        }else{
            view.scrollBy(0, scrollDis);
            if(transY !=0){
                // Translation builds up across calls. Each remainder moves the view up by transY
                // pixels.
                int y = (int) (view.getTranslationY()-transY);
                view.setTranslationY(y);
            }

        }
    }


    public void destroy(String url){
        // Tab bars are only collected during this walk over the children. Removal happens in the
        // second loop, so the indices being walked do not shift.
        int size = getChildCount();
        for (int i =0;i<size;i++){
            View view = getChildAt(i);
            if(view instanceof WVCTableBar){

                WVCCSSNode cssNode = ((WVCTableBar) view).getNode();
                if(WVCRenderEngine.getInstance().canDestroy(cssNode.getRootNode(),url)){
                    viewHashMap.put(cssNode.getNodeId(),view);
                }

            }
        }

        for(String nodeId:viewHashMap.keySet()){
            WVCRenderEngine.getInstance().removeWVCById(nodeId,0);
            removeView(viewHashMap.get(nodeId));
        }
        viewHashMap.clear();
    }
}
