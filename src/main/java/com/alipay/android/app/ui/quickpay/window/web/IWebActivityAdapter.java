/*
 * Lifecycle hooks that MiniWebActivity forwards to its settings adapter. onKeyDown and
 * onBackPressed return true when they consume the event, which skips the activity's default
 * handling.
 */
package com.alipay.android.app.ui.quickpay.window.web;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * MiniWebActivity 把生命周期和按键转交给的适配器。
 */
public interface IWebActivityAdapter {
    void oncreate(Bundle savedInstanceState, Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onStop();

    boolean onBackPressed();

    void finish();
}
