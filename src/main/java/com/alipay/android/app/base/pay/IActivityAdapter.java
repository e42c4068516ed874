/*
 * Base class that a host Activity forwards its lifecycle, key, configuration and result callbacks
 * to. It also has hooks for opening another Activity and for values passed back from a local view.
 */
package com.alipay.android.app.base.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alipay.android.app.ui.quickpay.window.OnResultReceived;

/**
 * 宿主 Activity 把生命周期、按键和结果转交给的适配器。
 */
public abstract class IActivityAdapter {

    /**
     * Only the seven abstract methods must be implemented. Every other hook below is an empty
     * default, or returns false.
     */
    public abstract void oncreate(Bundle savedInstanceState, Activity activity);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onResume();

    public abstract void onStop();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract void finish();

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void dispose() {
    }

    /** 由界面代为打开另一个 Activity（外部网页、钱包）。 */
    public void openActivity(Intent intent, OnResultReceived receiver) {
    }

    /** 本地视图收到回传给页面的值。 */
    public void onBncbBack(String params) {
    }
}
