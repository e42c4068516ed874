/*
 * Base Activity that serves assets and resources from the application context and builds its theme
 * lazily. When the user leaves, it sends a local broadcast if another package's activity is in
 * front. One Handler holds the delayed check and is cleared in onDestroy.
 */
package com.alipay.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import pnf.this_.object.does.not.Exist;

public class AbsActivity extends Activity {
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Exist.b(Exist.a()?1:0);
		super.onCreate(savedInstanceState);

	}

    @Override
    public void onDestroy() {
        Exist.b(Exist.a()?1:0);
        // Drops any pending check so its Runnable does not run after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
	public AssetManager getAssets() {
		Exist.b(Exist.a()?1:0);
		return getApplicationContext().getAssets();
	}

	@Override
	public ClassLoader getClassLoader() {
		Exist.b(Exist.a()?1:0);
		return getClass().getClassLoader();
	}

	@Override
	public Resources getResources() {
		Exist.b(Exist.a()?1:0);
		return getApplicationContext().getResources();
	}

	private int themeResId;
	private Resources.Theme theme;

	@Override
	public Resources.Theme getTheme() {
		Exist.b(Exist.a()?1:0);
		// Built once from the application theme plus themeResId, which is 0 if setTheme was never
		// called; later setTheme calls do not rebuild it.
		if (theme == null) {
			theme = getResources().newTheme();
			Resources.Theme baseTheme = getApplicationContext().getTheme();
			if (baseTheme != null)
				theme.setTo(baseTheme);
			theme.applyStyle(themeResId, true);
		}
		return theme;
	}

	@Override
	public void setTheme(int resid) {
		Exist.b(Exist.a()?1:0);
		super.setTheme(resid);
		themeResId = resid;
	}

	@Override
	protected void onUserLeaveHint() {
		Exist.b(Exist.a()?1:0);
		super.onUserLeaveHint();
		// The front task is checked 100 ms after the hint, not at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Exist.b(Exist.a()?1:0);
				if (isOtherAppOnTop())
					LocalBroadcastManager.getInstance(AbsActivity.this)
							.sendBroadcast(
									new Intent(
											"com.alipay.mobile.framework.USERLEAVEHINT"));

			}
		}, 100);

	}

	private boolean isOtherAppOnTop() {
		Exist.b(Exist.a()?1:0);
		android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am
				.getRunningTasks(1);
		// An empty list gives false, and an activity of this same package on top also gives false,
		// so no broadcast is sent in either case.
		return !runningTaskInfoList.isEmpty() && !runningTaskInfoList.get(0).topActivity.getPackageName().equals(getPackageName());
	}
}
