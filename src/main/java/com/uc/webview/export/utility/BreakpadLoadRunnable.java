/*
 * Runnable that loads the web core library for the given path and context. It takes the breakpad
 * config from SetupTask's shared sLoadedConfig map rather than from the task's own options, and
 * passes no options map and no runnable.
 */
package com.uc.webview.export.utility;

import android.content.Context;

import com.pnf.dex2jar;
import com.uc.webview.export.extension.BreakpadConfig;
import com.uc.webview.export.internal.utility.Log;

final class BreakpadLoadRunnable implements Runnable {
	final SetupTask setupTask;
	final String path;
	final Context context;
	BreakpadLoadRunnable(SetupTask task, String path, Context c) {
		setupTask = task;
		this.path = path;
		context = c;
	}

	@Override
	public final void run() {
		dex2jar.setActive(dex2jar.isActive() ? 1 : 0);
		SetupTask.loadWebCoreLibrary((BreakpadConfig) SetupTask.sLoadedConfig.get("BREAKPAD_CONFIG"), path, context, null, null);
		Log.d("SetupTask", "load: loadWebCoreLibrary finished");
	}
}
