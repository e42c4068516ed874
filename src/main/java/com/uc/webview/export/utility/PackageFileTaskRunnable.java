/*
 * Loads a core file at the given path together with its UCMPackageInfo and the task's init
 * configs; unlike FileTaskRunnable it passes package info, and a null path skips loading.
 */
package com.uc.webview.export.utility;

import com.uc.webview.export.internal.utility.UCMPackageInfo;

import java.io.File;

final class PackageFileTaskRunnable implements Runnable {

    PackageFileTaskRunnable(SetupTask task, String path, UCMPackageInfo packageInfo) {
        this.task = task;
        this.path = path;
        this.packageInfo = packageInfo;
    }

    final SetupTask task;
    final String path;
    final UCMPackageInfo packageInfo;

    @Override public final void run() {
        if (path != null) {
            SetupTask.loadCoreFile(packageInfo, new File(path), task.mInitConfigs);
        }
    }
}
