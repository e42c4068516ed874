/*
 * Reuses the login activity to host a Taobao binding fragment instead of the configured login
 * fragment, and closes itself when the user leaves with the Home key. A HomeWatcher is created and
 * started in onCreate, started again in onRestart and stopped in onDestroy. Its callbacks send the
 * local broadcast com.ali.user.sdk.meizu.PAUSE so other components learn the page is going away.
 * openLoginFragment overrides the parent's version, so both the first intent and any new intent
 * open the binding fragment, using the parent's argument bundle and container handling.
 */
package com.ali.user.mobile.ui.custom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ali.user.mobile.bind.TaobaoBindFragment;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.log.AliUserLog;
import com.pnf.dex2jar;

public class BindActivity extends LoginActivity{

	private static final String LOG_TAG = "HomeReceiver";
	private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	public final String TAG = "BindActivity";

	@Override
	protected void onRestart() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		Log.d(TAG, "onRestart");
		// Watching starts again each time the activity returns from being stopped, before the
		// parent's restart work runs.
		mHomeWatcher.startWatch();
		super.onRestart();
	}

	@Override
	protected void onPause() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		super.onCreate(savedInstanceState);
		// super.onCreate has already run the overridden openLoginFragment below before this
		// watcher exists, so that method must not use mHomeWatcher.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				dex2jar.b(dex2jar.a() ? 1 : 0);
				//回到后台就关闭页面，不拉起页面
				finish();
				//发广播通知页面关闭
				Intent notifyIntent = new Intent("com.ali.user.sdk.meizu.PAUSE");
				LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(notifyIntent);
			}

			@Override
			public void onHomeLongPressed() {
				dex2jar.b(dex2jar.a() ? 1 : 0);
				//发广播通知页面关闭
				Intent notifyIntent = new Intent("com.ali.user.sdk.meizu.PAUSE");
				LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(notifyIntent);
			}
		});
		mHomeWatcher.startWatch();

	}

	/**
	 * Handles the system close-dialogs broadcast. Each known reason is only logged, and the PAUSE
	 * broadcast is sent for any reason, including an unknown or missing one.
	 */
	class HomeWatcherReceiver extends BroadcastReceiver {
		private static final String LOG_TAG = "HomeReceiver";
		private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
		private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
		private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
		private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		@Override
		public void onReceive(Context context, Intent intent) {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			String action = intent.getAction();
			AliUserLog.i(LOG_TAG, "onReceive: action: " + action);
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// android.intent.action.CLOSE_SYSTEM_DIALOGS
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				AliUserLog.i(LOG_TAG, "reason: " + reason);

				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
					// 短按Home键
					AliUserLog.i(LOG_TAG, "homekey");

				}
				else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
					// 长按Home键 或者 activity切换键
					AliUserLog.i(LOG_TAG, "long press home key or activity switch");

				}
				else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
					// 锁屏
					AliUserLog.i(LOG_TAG, "lock");

				}
				else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
					AliUserLog.i(LOG_TAG, "assist");

				}
				//发广播通知页面关闭
				Intent notifyIntent = new Intent("com.ali.user.sdk.meizu.PAUSE");
				LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(notifyIntent);

			}
		}
	}

	private BroadcastReceiver mHomeReceiver;

	private HomeWatcher mHomeWatcher;

	boolean callback = false;

	@Override
	protected void openLoginFragment(Intent intent) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// isNeedBind defaults to true when the extra is absent, while accountId and taobaoNick are
		// null when absent and are passed through as they are.
		boolean isNeedBind = intent.getBooleanExtra("aliusersdk_isNeedBind", true);
		String accountId = intent.getStringExtra("aliusersdk_accountId");
		String taobaoNick = intent.getStringExtra("aliusersdk_taobaoNick");
		TaobaoBindFragment taobaobindFragment = new TaobaoBindFragment();
		taobaobindFragment.setNeedBind(isNeedBind, accountId, taobaoNick);
		setFragmentArgs(intent, taobaobindFragment);
		commitFragment2Background(taobaobindFragment);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The watcher is stopped after super.onDestroy, which has already sent the
		// NOTIFY_LOGIN_STATUS_RESET broadcast.
		mHomeWatcher.stopWatch();

	}

}
