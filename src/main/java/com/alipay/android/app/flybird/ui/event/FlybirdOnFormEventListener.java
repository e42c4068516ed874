/*
 * Interface through which the UI container reports page events, onload actions and exceptions, and
 * asks for the local-view shower to be closed.
 */
package com.alipay.android.app.flybird.ui.event;

import com.alipay.android.app.exception.AppErrorException;

/**
 * 界面容器把页面事件、onload 动作和异常交给窗口管理器。
 */
public interface FlybirdOnFormEventListener {

    boolean onEvent(FlybirdActionType event);

    void executeOnloadAction(FlybirdActionType onloadAction);

    void onException(Throwable throwable) throws AppErrorException;

    void finishLocalViewShower();
}
