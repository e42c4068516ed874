/*
 * From any thread other than the main one, the task is posted to a handler on the main looper, so
 * execute returns before it runs; on the main thread it runs synchronously.
 */
package com.ali.user.mobile.core.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行，已在主线程时直接执行
 */
public class MainThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
