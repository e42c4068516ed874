/*
 * Initialises process-wide state when the app starts: it publishes the application context and the
 * log switch in static fields, builds one shared bounded thread pool, and hands start-up work to
 * that pool so it runs off the main thread. Other code reads the context, the pool and the other
 * statics directly through this class, so they are only set once onCreate has run.
 */
package dorsarix.palm.android.app;

import dorsarix.palm.android.utils.CommonUtils;
import dorsarix.palm.android.utils.EnvironmentUtils;
import dorsarix.palm.android.utils.MyLogger;

import android.app.Application;
import android.content.Context;

import com.ta.utdid2.device.UTDevice;
import com.taobao.orange.ConfigCenter;
import com.taobao.tao.log.TLogController;
import com.taobao.tao.log.TLogInitializer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DorsaRixApplication extends Application {
	public static Context mAppContext ;
	public static long mPhoneNum;
	public static String isHttps;
	public static ExecutorService executorService = null;
	@Override
	public void onCreate() {
		super.onCreate();
		// preload AsyncTask on the main thread
		try{
			// Loading the class here runs its static set-up on the main thread, so a handler it
			// creates is tied to the main looper; any failure is ignored.
			Class.forName("android.os.AsyncTask");   
		}catch(Throwable throwable){         
			}
		
		
		// Set before the pool starts work, so tasks submitted below can already read the context.
		mAppContext = this ;
		MyLogger.setDEBUG(CommonUtils.getLogSwitch());
		// Must run before the submit below, since executorService is null until this call.
		creatThreadPool();
		executorService.submit(new ApplicationRunnable());
	}
	
	/**
	 * The core size equals the processor count. The maximum is 15, or core plus 7 when there are
	 * more than 10 processors, so it never falls below the core size, which the executor
	 * constructor rejects; with 12 processors the maximum is 19. With 4 processors there are 4
	 * threads, then up to 15 queued tasks, then up to 11 more threads. Once all threads are busy
	 * and the queue is full, the oldest queued task is dropped for the new one.
	 */
	private void creatThreadPool(){
		int corePoolSize = Runtime.getRuntime().availableProcessors();
		if(corePoolSize > 10){
			executorService = new ThreadPoolExecutor(corePoolSize, corePoolSize + 7, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(15),new ALTXDefaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
		}else{
			executorService = new ThreadPoolExecutor(corePoolSize, 15, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(15),new ALTXDefaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
		}
	}
	
	public class ALTXDefaultThreadFactory implements ThreadFactory{
		
		/**
		 * This is an instance field that starts at 1, so each factory's prefix reads
		 * pool-1-thread-.
		 */
		private  final AtomicInteger poolNumber = new AtomicInteger(1);
	    private  final ThreadGroup group;
	    private final AtomicInteger threadNumber = new AtomicInteger(1);
	    private  final String namePrefix;

	    ALTXDefaultThreadFactory() {
	        SecurityManager s = System.getSecurityManager();
	        group = (s != null)? s.getThreadGroup() :
	                              Thread.currentThread().getThreadGroup();
	        namePrefix = "pool-" +
	                      poolNumber.getAndIncrement() + "-thread-";
	    }

	    @Override
	    public Thread newThread(Runnable r) {
	        Thread t = new Thread(group, r,
	                              namePrefix + threadNumber.getAndIncrement(),
	                              0);
	        // Clears any daemon status the new thread inherited from the thread that created it.
	        if (t.isDaemon())
	            t.setDaemon(false);
	        t.setPriority(Thread.MIN_PRIORITY);
	        return t;
	    }
	}
	
	/**
	 * Runs unZipAssert before initMTopEnv on a pool thread, keeping that order; then starts the
	 * logger and the config center, once per process.
	 */
	class ApplicationRunnable implements Runnable{
		@Override
		public void run(){
			EnvironmentUtils.unZipAssert();
			EnvironmentUtils.initMTopEnv();
			TLogInitializer.init(mAppContext, null, null);
			TLogInitializer.setAppKey(CommonUtils.getAppKey());
			TLogInitializer.setUtdid(UTDevice.getUtdid(mAppContext));
			TLogInitializer.setTTID(CommonUtils.TTID);
			TLogInitializer.setAppVersion(CommonUtils.getVersion_number());
			TLogController.getInstance().init(mAppContext);
			TLogInitializer.setTLogController(TLogController.getInstance());
			ConfigCenter.getInstance().init(mAppContext);
		}
	}
}
