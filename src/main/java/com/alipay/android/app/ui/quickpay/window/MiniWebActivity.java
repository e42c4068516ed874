/*
 * Serves two screens from one activity. onCreate builds a MiniWebActivityAdapter when the launch
 * intent has a "url" extra and a SettingWebActicityAdapter otherwise, and each later callback goes
 * to whichever adapter was made. Back and key events fall to the platform only when the adapter
 * does not consume them. finish passes through the chosen adapter before the activity closes.
 */
package com.alipay.android.app.ui.quickpay.window;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alipay.android.app.AbsActivity;
import com.alipay.android.app.flybird.ui.window.MiniWebActivityAdapter;
import com.alipay.android.app.ui.quickpay.window.web.IWebActivityAdapter;
import com.alipay.android.app.ui.quickpay.window.web.SettingWebActicityAdapter;

/**
 * 收银台的第二个窗口：带 url 启动时是收银台内的网页（MiniWebActivityAdapter），
 * 只带 CallingPid 时是本地设置页（SettingWebActicityAdapter）。关闭前总让适配器 finish，
 * 以唤醒等待网页结束的线程。
 */
public class MiniWebActivity extends AbsActivity {
    /**
     * After onCreate exactly one of these two is set; the other stays null, and the null test
     * picks the branch.
     */
    private MiniWebActivityAdapter mWebAdapter;
    private IWebActivityAdapter mSettingAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the key's presence is checked here; the value itself is left to the web adapter.
        if (getIntent().hasExtra("url")) {
            mWebAdapter = new MiniWebActivityAdapter();
            mWebAdapter.oncreate(savedInstanceState, this);
        } else {
            mSettingAdapter = new SettingWebActicityAdapter();
            mSettingAdapter.oncreate(savedInstanceState, this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mWebAdapter != null) {
            mWebAdapter.onConfigurationChanged(newConfig);
        } else {
            mSettingAdapter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the web adapter gets onResume, because IWebActivityAdapter has no such hook.
        if (mWebAdapter != null) {
            mWebAdapter.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWebAdapter != null) {
            mWebAdapter.onStop();
        } else {
            mSettingAdapter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mWebAdapter != null) {
            mWebAdapter.onDestroy();
        } else {
            mSettingAdapter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = mWebAdapter != null ? mWebAdapter.onKeyDown(keyCode, event)
                : mSettingAdapter.onKeyDown(keyCode, event);
        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        boolean handled = mWebAdapter != null ? mWebAdapter.onBackPressed() : mSettingAdapter.onBackPressed();
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Both may still be null if finish runs before onCreate has chosen an adapter.
        if (mWebAdapter != null) {
            mWebAdapter.finish();
        } else if (mSettingAdapter != null) {
            mSettingAdapter.finish();
        }
        super.finish();
    }
}
