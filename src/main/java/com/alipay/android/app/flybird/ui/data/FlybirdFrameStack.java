/*
 * Stack of cashier window frames that notifies observers whenever a frame should be shown. Pushes
 * and pops change the list under its own lock, then notify outside that lock, so observers can
 * read the stack again. Popping removes the top frame and any non-template frames below it,
 * re-shows the nearest template page, and reports with true when none is left.
 */
package com.alipay.android.app.flybird.ui.data;

import java.util.ArrayList;
import java.util.List;

import com.alipay.android.app.exception.AppErrorException;

/**
 * 收银台的帧栈。过渡帧（类型 0）只通知不入栈；返回时弹出栈顶，连同其下的提示、对话框和本地设置帧，
 * 再展示下面的模板页；没有模板页了就该退出。
 */
public class FlybirdFrameStack {

    private final List<FlybirdWindowFrame> mFrames = new ArrayList<FlybirdWindowFrame>();
    private final List<FlybirdFrameChangeObserver> mObservers = new ArrayList<FlybirdFrameChangeObserver>();

    public void addDataSourceObserver(FlybirdFrameChangeObserver observer) {
        mObservers.add(observer);
    }

    private void notifyChange(FlybirdWindowFrame frame, boolean isNext) throws AppErrorException {
        for (FlybirdFrameChangeObserver observer : mObservers) {
            observer.onDataChange(this, frame, isNext);
        }
    }

    public void pushFrame(FlybirdWindowFrame frame) throws AppErrorException {
        // Type-0 frames are never stored, but they are still passed to observers.
        if (frame.getWindowType() != 0) {
            synchronized (mFrames) {
                mFrames.add(frame);
            }
        }
        // Observers run after the lock is released; an AppErrorException from one of them stops
        // the rest.
        notifyChange(frame, true);
    }

    /** 弹出栈顶；下面还有页面就重新展示它并返回 false，没有了返回 true（应退出）。 */
    public boolean popTopWindowFrame() throws AppErrorException {
        FlybirdWindowFrame below = null;
        synchronized (mFrames) {
            if (!mFrames.isEmpty()) {
                // The top frame is always removed, even a template page, so back never shows the
                // same page again.
                mFrames.remove(mFrames.size() - 1).dispose();
            }
            // Example: stack [T1, T2, dialog, toast] loses toast, then dialog, and stops at T2,
            // which is shown again. A stack of just [T1] becomes empty, so the method returns
            // true.
            while (!mFrames.isEmpty() && !mFrames.get(mFrames.size() - 1).isDefaultWindow()) {
                mFrames.remove(mFrames.size() - 1).dispose();
            }
            if (!mFrames.isEmpty()) {
                below = mFrames.get(mFrames.size() - 1);
            }
        }
        if (below == null) {
            return true;
        }
        notifyChange(below, false);
        return false;
    }

    public FlybirdWindowFrame peekFrame() {
        synchronized (mFrames) {
            return mFrames.isEmpty() ? null : mFrames.get(mFrames.size() - 1);
        }
    }

    /** 最上面的模板页帧。 */
    public FlybirdWindowFrame getCurrentDefaultWindow() {
        synchronized (mFrames) {
            for (int i = mFrames.size() - 1; i >= 0; i--) {
                if (mFrames.get(i).isDefaultWindow()) {
                    return mFrames.get(i);
                }
            }
        }
        return null;
    }

    public void clearDataStack() {
        synchronized (mFrames) {
            // Disposes every frame, then empties the list, and does not notify observers.
            for (FlybirdWindowFrame frame : mFrames) {
                frame.dispose();
            }
            mFrames.clear();
        }
    }

    /** 换页后的清理：帧栈之外不另持窗口，无事可做。 */
    public static void clearWin() {
    }
}
