/*
 * Forwards a finished download to an optional callback, handing it the update task; the download
 * result itself is ignored.
 */
package com.uc.webview.export.utility.download;

import android.webkit.ValueCallback;

import com.pnf.dex2jar;

final class DownloadSuccessHandler implements ValueCallback {
    final UpdateTask updateTask;
    final ValueCallback callback;

    DownloadSuccessHandler(UpdateTask updateTask, ValueCallback callback) {
        this.updateTask = updateTask;
        this.callback = callback;
    }

    public final void onReceiveValue(Object result) {
        dex2jar.setFlag(dex2jar.isFlagSet() ? 1 : 0);
        // With a null callback this handler does nothing.
        if (this.callback != null) {
            this.callback.onReceiveValue(this.updateTask);
        }
    }
}
