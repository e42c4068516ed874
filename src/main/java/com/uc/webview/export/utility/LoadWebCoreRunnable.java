/*
 * Loads the web core native library from a directory, taking the breakpad config from the task's
 * own init configs and passing the init runnable along, then tells SetupTask the library is
 * loaded.
 */
package com.uc.webview.export.utility;

import android.content.Context;

import com.uc.webview.export.extension.BreakpadConfig;
import com.uc.webview.export.internal.utility.Log;

/**
 * 加载内核so
 */
final class LoadWebCoreRunnable implements Runnable {

    LoadWebCoreRunnable(SetupTask task, String libDir, Context context, Runnable initRunnable) {
        this.task = task;
        path = libDir;
        this.context = context;
        callback = initRunnable;
    }

    final SetupTask task;
    final String path;
    final Runnable callback;
    final Context context;

    @Override public final void run() {
        SetupTask.loadWebCoreLibrary((BreakpadConfig) task.mInitConfigs.get("BREAKPAD_CONFIG"), path, context, task.mInitConfigs, callback);
        // Reached only if loadWebCoreLibrary returns normally.
        SetupTask.onWebCoreLibraryLoaded();
        Log.d("SetupTask", "load: loadWebCoreLibrary finished");
    }
}
