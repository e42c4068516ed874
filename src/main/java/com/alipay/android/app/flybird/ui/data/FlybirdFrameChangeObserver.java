/*
 * Callback from FlybirdFrameStack when a frame should be shown; isNextFrame is true on push and
 * false on pop.
 */
package com.alipay.android.app.flybird.ui.data;

import com.alipay.android.app.exception.AppErrorException;

/**
 * 帧栈变化时要展示新的帧。
 */
public interface FlybirdFrameChangeObserver {

    void onDataChange(FlybirdFrameStack stack, FlybirdWindowFrame frame, boolean isNextFrame)
            throws AppErrorException;
}
