/*
 * Handles a failed download for an update. It discards the download task's output, records a
 * statistic, stores an error that describes the failure on the update task, then passes that
 * update task to an optional callback.
 */
package com.uc.webview.export.utility.download;

import android.webkit.ValueCallback;

import com.pnf.dex2jar;
import com.uc.webview.export.internal.interfaces.IWaStat;

final class DownloadFailureHandler implements ValueCallback {
    final UpdateTask updateTask;
    final ValueCallback callback;

    DownloadFailureHandler(UpdateTask updateTask, ValueCallback callback) {
        this.updateTask = updateTask;
        this.callback = callback;
    }

    public final void onReceiveValue(Object result) {
        dex2jar.setFlag(dex2jar.isFlagSet() ? 1 : 0);
        // The result must be a DownloadTask; any other type throws a ClassCastException here.
        DownloadTask task = (DownloadTask) result;
        task.delete();
        StringBuilder msgBuild = new StringBuilder("DownloadTask failed with:");
        msgBuild.append(task.getException() != null ? task.getException().getMessage() : "");
        IWaStat.WaStat.stat("sdk_dec7z_s");
        // Slot 1 of errors holds the download failure; the message carries no detail when the task
        // has no exception.
        this.updateTask.errors[1] = new RuntimeException(msgBuild.toString());
        // Exceptions thrown by the callback are swallowed so they never leave this handler.
        try {
            if (this.callback != null) {
                this.callback.onReceiveValue(this.updateTask);
            }
        } catch (Throwable e) {
        }
    }
}
