package com.alipay.android.app.sys;

/**
 * 能展示收银台界面的容器。
 */
public interface IShower {
}
