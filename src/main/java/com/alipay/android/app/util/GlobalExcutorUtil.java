/*
 * Runs SDK background work on one shared cached pool. excutor fires a Runnable, and exeFutureTask
 * wraps a SyncTask in a Callable and returns its Future.
 */
package com.alipay.android.app.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * SDK 公用的后台线程池（守护线程）。
 */
public class GlobalExcutorUtil {

    public interface SyncTask {
        String doTask();
    }

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "msp-executor");
            // Daemon threads never keep the process alive, and the cached pool reuses idle ones.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void excutor(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    public static Future<String> exeFutureTask(final SyncTask task) {
        return sExecutor.submit(new Callable<String>() {
            @Override
            public String call() {
                // An exception from doTask surfaces as an ExecutionException from Future.get.
                return task.doTask();
            }
        });
    }
}
