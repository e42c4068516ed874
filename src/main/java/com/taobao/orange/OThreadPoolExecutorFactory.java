/*
 * Runs config work on two executors that share one thread factory. One is a fixed pool of three
 * threads for parallel tasks; the other is a single thread that runs its tasks one at a time in
 * submission order.
 */
package com.taobao.orange;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 配置中心的线程池：网络加载用共享线程池，通知监听者用单线程，保证通知按顺序执行
 */
public class OThreadPoolExecutorFactory {
    private static final AtomicInteger mCount = new AtomicInteger();
    private static final ThreadFactory mFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // The counter is shared, so threads of both executors get distinct names such as
            // Orange-1 and Orange-2.
            Thread thread = new Thread(r, "Orange-" + mCount.incrementAndGet());
            // Daemon threads don't keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final ExecutorService mPool = Executors.newFixedThreadPool(3, mFactory);
    private static final ExecutorService mSingle = Executors.newSingleThreadExecutor(mFactory);

    public static void execute(Runnable runnable) {
        mPool.execute(runnable);
    }

    public static void executeInSingle(Runnable runnable) {
        mSingle.execute(runnable);
    }
}
