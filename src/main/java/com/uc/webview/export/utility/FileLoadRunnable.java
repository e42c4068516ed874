/*
 * Runnable that, for a non-null path, passes that path as a File to SetupTask.deleteStaleSo with
 * no package info and the task's options; a null path makes it do nothing.
 */
package com.uc.webview.export.utility;

import com.pnf.dex2jar;

import java.io.File;

final class FileLoadRunnable implements Runnable {
	final SetupTask setupTask;
	final String path;

	FileLoadRunnable(SetupTask task, String path) {
		setupTask = task;
		this.path = path;
	}

	@Override
	public final void run() {
		dex2jar.setActive(dex2jar.isActive() ? 1 : 0);
		if (path != null) {
			SetupTask.deleteStaleSo(null, new File(path), setupTask.mOptions);
		}
	}
}
