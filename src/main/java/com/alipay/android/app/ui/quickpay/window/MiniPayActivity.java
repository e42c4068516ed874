/*
 * Hosts the cashier's template pages with no logic of its own: each lifecycle callback, activity
 * result, configuration change and key press goes to the platform superclass and then to one
 * FlyBirdWindowActivityAdapter. The exception is onDestroy, which reaches the adapter first. The
 * adapter's mBizId is the only adapter state read directly, and it is saved so the window can be
 * recreated.
 */
package com.alipay.android.app.ui.quickpay.window;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alipay.android.app.AbsActivity;
import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivityAdapter;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;

/**
 * 收银台主窗口：承载模板页面，生命周期、按键和结果都交给 FlyBirdWindowActivityAdapter。
 * 启动时 Intent 带 CallingPid（交易的业务 id），重建时从保存的状态取回。
 */
public class MiniPayActivity extends AbsActivity {
    private final FlyBirdWindowActivityAdapter mAdapter = new FlyBirdWindowActivityAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter.oncreate(savedInstanceState, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent before the adapter handles it.
        setIntent(intent);
        mAdapter.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mAdapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mAdapter.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The business id is stored under FlybirdIFormShower.KEY_ID before the adapter adds its
        // own state.
        outState.putInt(FlybirdIFormShower.KEY_ID, mAdapter.mBizId);
        mAdapter.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdapter.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mAdapter.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAdapter.onStop();
    }

    @Override
    public void onDestroy() {
        // The adapter is torn down while the activity is not yet destroyed.
        mAdapter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default handling runs only when the adapter returns false for the key.
        return mAdapter.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
