/*
 * HandlerThread that posts its Runnable onto its own looper once that looper is prepared, so the
 * task runs on the new thread.
 */
package com.uc.webview.export.utility;

import android.os.Handler;
import android.os.HandlerThread;

final class PostingLooperThread extends HandlerThread {

    PostingLooperThread(String name, Runnable runnable) {
        super(name);
        this.runnable = runnable;
    }

    final Runnable runnable;

    @Override protected final void onLooperPrepared() {
        new Handler(getLooper()).post(runnable);
    }
}
