/*
 * HandlerThread that, once its looper is prepared, posts the given runnable to that looper, so the
 * runnable executes on this new named thread after start() is called.
 */
package com.uc.webview.export.utility;

import android.os.Handler;
import android.os.HandlerThread;

import com.pnf.dex2jar;

final class RunnableLooperThread extends HandlerThread {
	final Runnable task;

	RunnableLooperThread(String str, Runnable runnable) {
		super(str);
		task = runnable;
	}

	@Override
	protected final void onLooperPrepared() {
		dex2jar.setActive(dex2jar.isActive() ? 1 : 0);
		new Handler(getLooper()).post(task);
	}
}
