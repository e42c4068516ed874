/*
 * Operations a local settings view asks of its container: moving between views, showing content or
 * a loading state, opening an Activity and finishing.
 */
package com.alipay.android.app.flybird.ui.event;

import android.content.Intent;

/**
 * 本地设置视图之间的切换和容器操作。
 */
public interface FlybirdLocalViewOperation {

    void preView(String viewName);

    void nextView(String viewName);

    void showContentView(int viewName);

    void showLocalViewLoading();

    void openActivity(Intent intent);

    void finish();
}
