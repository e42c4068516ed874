/*
 * Top-level native layer holding the rendered component views, which sit over the web view. It
 * looks up its direct children by node id, tears them down, and keeps every WVCTableBar drawn
 * above the others. It also holds the filler child that WVCContainer sizes to stretch the scroll
 * range. On a touch down it claims the gesture only when the touch lands on a real child. Teardown
 * works in two steps: it destroys descendants depth-first, then removes the views from the layout.
 */
package android.taobao.windvane.wvc.view.framework;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.view.WVCFrameLayout;
import android.taobao.windvane.wvc.view.tablebar.WVCTableBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;

public class WVCRootView extends WVCFrameLayout implements IWVCView {
    public static final String TAG = "WVCRootView";
    /**
     * View id of the filler FrameLayout that WVCContainer creates to make this view as tall as the
     * web content.
     */
    public static final int SCROLL_APPEND_VIEW = 9999;

    /**
     * Scratch set for destroyByUrl. It removes duplicate dom ids when several children share one
     * root node, and it is emptied after each call.
     */
    private HashSet<String> removeViewIDSet = new HashSet<String>();

    public WVCRootView(Context context, WVCRenderEngine engine) {
        super(context, null, engine);
        TaoLog.d(TAG, "WVCRootView create");
        setContentDescription(TAG);
    }

    /**
     * When removeAll is true, the view argument is ignored and may be null.
     */
    private void removeView(View view, boolean removeAll) {
        TaoLog.d(TAG, "WVCRootView destroy");

        if (removeAll) {
            removeAllViews();
        } else {
            removeView(view);
        }
    }

    @Override
    public WVCCSSNode getNode() {
        throw new UnsupportedOperationException("RootView don't have corresponding node");
    }

    @Override
    public void setNode(WVCCSSNode node) {
        throw new UnsupportedOperationException("RootView don't have corresponding node");
    }

    @Override
    public void destroy(int direction) {
        TaoLog.d(TAG, "destroy !");
        clearWVCViews(direction);
    }

    public void destroyByUrl(String nextUrl) {
        for (int i = 0;i<getChildCount();i++) {
            View view = getChildAt(i);
            if (view instanceof IWVCView) {
                IWVCView wvcView = ((IWVCView) view);
                // Each IWVCView child must return a node with a root node here. A tab bar is
                // removed only if the render engine allows it for the next URL, while any other
                // component is always removed.
                WVCRootNode rootNode = wvcView.getNode().getRootNode();
                if (view instanceof WVCTableBar) {
                    if (WVCRenderEngine.getInstance().canDestroy(rootNode, nextUrl)) {
                        removeViewIDSet.add(rootNode.getDomId());
                    }else{
                        TaoLog.d(TAG, "WVCTableBar not destroy!");
                    }
                } else {
                    removeViewIDSet.add(rootNode.getDomId());
                }
            }


        }

        // Removal runs after the loop finishes, so the child indices walked above are not
        // disturbed.
        for (String key : removeViewIDSet) {
            WVCRenderEngine.getInstance().removeWVCById(key, 0);

        }
        removeViewIDSet.clear();
        // The filler is shrunk to zero height, so it stops extending the scroll range for the next
        // page.
        View view = findViewById(SCROLL_APPEND_VIEW);
        if(view != null ){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,0);
            view.setLayoutParams(params);
        }
    }

    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode rootNode) {
        return false;
    }

    @Override
    public void onLayoutEvent(int top, int left, int width, int height, int actualWidth, int actualHeight) {
        //Do nothing
    }

    public boolean removeWVCByNodeId(String nodeId, int direction) {
        // Only direct children are searched, and only the first match is used. An unknown id
        // returns false and changes nothing.
        View view = getView(nodeId);
        if (view != null && view instanceof IWVCView) {
            // Descendants are destroyed before the view itself, and then the shared scroll view is
            // reset to the top.
            destroyChildViews(view, direction);
            ((IWVCView) view).destroy(direction);
            removeView(view);
            WVCRenderEngine.getInstance().getScrollView().scrollTo(0,0);
            return true;
        }

        return false;
    }


    private void clearWVCViews(int direction) {
        // Order matters: views are destroyed, then the engine's nodes are cleared, then the
        // children are detached.
        destroyChildViews(this, direction);
        WVCRenderEngine.getInstance().removeAllNode();
        removeView(null, true);
    }

    /**
     * Walks depth-first, so each child's subtree is destroyed before the child itself. The view
     * passed in is never destroyed itself.
     */
    public void destroyChildViews(View view, int direction) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childView = ((ViewGroup) view).getChildAt(i);
                if (childView instanceof ViewGroup) {
                    destroyChildViews(childView, direction);
                }
                if (childView instanceof IWVCView) {
                    ((IWVCView) childView).destroy(direction);
                }
            }
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = super.onInterceptTouchEvent(ev);
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = super.onTouchEvent(ev);
        return flag;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        TaoLog.d(TAG,"zsh dispatchTouchEvent"+ev.getActionMasked());

        boolean consumed = false;

        boolean customOrder = isChildrenDrawingOrderEnabled();
        final int childCount = getChildCount();
        // Uses the coordinates of the pointer that triggered the action, so a second finger's
        // pointer-down is tested at its own position.
        float x = ev.getX(ev.getActionIndex());
        float y = ev.getY(ev.getActionIndex());
        // Hit-tests children front to back. A touch starts only when it lands on a real
        // child; a touch on the filler or on empty space returns false, so it reaches the web view
        // underneath.
        final int action = ev.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_POINTER_DOWN) {
            // Later events of a gesture use the default dispatch, which delivers them to the child
            // chosen at the down.
            return super.dispatchTouchEvent(ev);
        }
        // Tests from the last drawn child to the first, so the topmost child under the touch wins.
        // A hit on the filler alone does not count.
        for (int i = childCount - 1; i >= 0; i--) {
            final int childIndex = customOrder ? getChildDrawingOrder(childCount, i) : i;
            final View child = getChildAt(childIndex);
            if (canViewReceivePointerEvents(child) && isTransformedTouchPointInView(child, x, y)) {
                if (child.getId() != SCROLL_APPEND_VIEW) {
                    return super.dispatchTouchEvent(ev);
                }
            }
        }

        return consumed;
    }

    public View getView(String nodeId) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Every IWVCView child is expected to have a non-null node here. The root's own
            // getNode throws, but it is never a child of itself.
            if (view instanceof IWVCView && ((IWVCView) view).getNode().getNodeId().equals(nodeId)) {
                return view;
            }
        }

        return null;
    }

    private boolean canViewReceivePointerEvents(View child) {
        // An animating child still receives touches even while it is not visible.
        return child.getVisibility() == VISIBLE || child.getAnimation() != null;
    }

    private boolean isTransformedTouchPointInView(View child, float x, float y) {
        // Converts to child-local coordinates using only the child's layout position. For example,
        // x 50 with scroll 0 and a child at left 30 gives localX 20.
        float localX = getScrollX() + x - child.getLeft();
        float localY = getScrollY() + y - child.getTop();
        return pointInView(child, localX, localY);
    }

    private boolean pointInView(View child, float localX, float localY) {
        return localX >= 0 && localX < (child.getRight() - child.getLeft())
                && localY >= 0 && localY < (child.getBottom() - child.getTop());
    }

    /*
     * 保证WVCTableBar始终位于其他子view之上
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Each tab bar found is moved to the end of the list, which shifts the next child into
        // index i, so i advances only past other views. n counts visits, so each child is seen
        // once. For example, [A, T, B] becomes [A, B, T].
        super.addView(child, index, params);
        final int count = getChildCount();
        for (int i = 0, n = 0; n < count; n++) {
            View view = getChildAt(i);
            if (view instanceof WVCTableBar) {
                view.bringToFront();
            } else {
                i++;
            }
        }
    }
}
