/*
 * Loads the web core native library from a directory using the breakpad config in SetupTask's
 * global configs, not the task's, with no init configs or init runnable. Unlike
 * LoadWebCoreRunnable, it never calls onWebCoreLibraryLoaded.
 */
package com.uc.webview.export.utility;

import android.content.Context;

import com.uc.webview.export.extension.BreakpadConfig;
import com.uc.webview.export.internal.utility.Log;

/**
 * 使用全局配置中的breakpad设置加载内核so
 */
final class LoadWebCoreWithBreakpadRunnable implements Runnable {

    LoadWebCoreWithBreakpadRunnable(SetupTask task, String libDir, Context context) {
        this.task = task;
        path = libDir;
        this.context = context;
    }

    final SetupTask task;
    final String path;
    final Context context;

    @Override public final void run() {
        SetupTask.loadWebCoreLibrary((BreakpadConfig) SetupTask.sGlobalConfigs.get("BREAKPAD_CONFIG"), path, context, null, null);
        Log.d("SetupTask", "load: loadWebCoreLibrary finished");
    }
}
