/*
 * Stand-in for the mtop client's worker pool: async requests and SDK tasks run here.
 */
package mtopsdk.mtop.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class MtopSDKThreadPoolExecutorFactory {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "mtopsdk-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static Future<?> submit(Runnable task) {
        return EXECUTOR.submit(task);
    }
}
