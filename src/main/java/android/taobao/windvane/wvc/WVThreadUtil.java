/*
 * Thread helpers: a check for the main thread, posting work to the main looper, and passing an
 * AsyncTask a lazily created five-thread pool along with a url.
 */
package android.taobao.windvane.wvc;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WVThreadUtil {
    private static Handler sMainHandler;

    private static ExecutorService LIMITED_TASK_EXECUTOR;

    public static boolean isOnUiThread(){
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void runOnUiThread(final Runnable action){
        // Created on first use under the class lock; later calls reuse the same handler.
        if(sMainHandler == null){
            synchronized (WVThreadUtil.class){
                if(sMainHandler == null){
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        sMainHandler.post(action);

    }

    public static void runOnAsyncTask(AsyncTask task,String url){
        if(LIMITED_TASK_EXECUTOR == null){
            synchronized (WVThreadUtil.class){
                if(LIMITED_TASK_EXECUTOR == null){
                    // Created once with five threads and shared by all later calls. This class
                    // never shuts it down.
                    LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(5);
                }
            }
        }

        task.execute(LIMITED_TASK_EXECUTOR,url);
    }
}
