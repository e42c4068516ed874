/*
 * Loads a core file from the given path with the task's init configs and no package info; a null
 * path does nothing.
 */
package com.uc.webview.export.utility;

import java.io.File;

final class FileTaskRunnable implements Runnable {

    FileTaskRunnable(SetupTask task, String path) {
        this.task = task;
        this.path = path;
    }

    final SetupTask task;
    final String path;

    @Override public final void run() {
        if (path != null) {
            SetupTask.loadCoreFile(null, new File(path), task.mInitConfigs);
        }
    }
}
