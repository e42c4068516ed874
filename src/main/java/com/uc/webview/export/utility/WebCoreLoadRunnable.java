/*
 * Loads the web core library using the breakpad config and the options from the task's own
 * mOptions, along with the supplied runnable, then calls SetupTask.markLoaded. Unlike
 * BreakpadLoadRunnable, it passes the options map and the runnable through.
 */
package com.uc.webview.export.utility;

import android.content.Context;

import com.pnf.dex2jar;
import com.uc.webview.export.extension.BreakpadConfig;
import com.uc.webview.export.internal.utility.Log;

final class WebCoreLoadRunnable implements Runnable {
	final SetupTask setupTask;
	final String libraryPath;
	final Context context;
	final Runnable callback;
	WebCoreLoadRunnable(SetupTask task, String path, Context c, Runnable gate) {
		setupTask = task;
		libraryPath = path;
		context = c;
		callback = gate;
	}

	@Override
	public final void run() {
		dex2jar.setActive(dex2jar.isActive() ? 1 : 0);
		SetupTask.loadWebCoreLibrary((BreakpadConfig) setupTask.mOptions.get("BREAKPAD_CONFIG"), libraryPath, context, setupTask.mOptions, callback);
		SetupTask.markLoaded();
		Log.d("SetupTask", "load: loadWebCoreLibrary finished");
	}
}
