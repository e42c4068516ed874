/*
 * Base for a window's metadata: template-page flag, numeric window type and name.
 */
package com.alipay.android.app.flybird.ui.data;

/**
 * 窗口数据：是否模板页、窗口类型和名字。
 */
public abstract class FlybirdWindowData {

    public abstract boolean isDefaultWindow();

    public abstract int getWindowType();

    public abstract String getWindowName();
}
