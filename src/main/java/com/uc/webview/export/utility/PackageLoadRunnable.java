/*
 * Runnable that, for a non-null path, passes that path as a File to SetupTask.deleteStaleSo
 * together with the given package info and the task's options; with a null path it does nothing.
 */
package com.uc.webview.export.utility;

import com.pnf.dex2jar;
import com.uc.webview.export.internal.utility.UCMPackageInfo;

import java.io.File;

final class PackageLoadRunnable implements Runnable {
	final SetupTask setupTask;
	final String path;
	final UCMPackageInfo packageInfo;

	PackageLoadRunnable(SetupTask task, String path, UCMPackageInfo info) {
		setupTask = task;
		this.path = path;
		packageInfo = info;
	}

	@Override
	public final void run() {
		dex2jar.setActive(dex2jar.isActive() ? 1 : 0);
		if (path != null) {
			SetupTask.deleteStaleSo(packageInfo, new File(path), setupTask.mOptions);
		}
	}
}
