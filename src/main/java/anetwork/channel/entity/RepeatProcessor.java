/*
 * Runs tasks on two single-thread executors picked by code, so tasks with the same code run one at
 * a time in submission order.
 */
package anetwork.channel.entity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class RepeatProcessor {
	
	private static final int THREAD_POOL_SIZE = 2;
	
	private static final ExecutorService[] threadPool = new ExecutorService[THREAD_POOL_SIZE];
	
	private static AtomicInteger id = new AtomicInteger(0);
	
	static{		
		for(int i = 0; i < threadPool.length; i++){
			threadPool[i] = Executors.newSingleThreadExecutor(new ThreadFactory(){
				@Override
				public Thread newThread(Runnable r) {
					// One counter serves both pools, so threads are named RepeaterThread:0,
					// RepeaterThread:1 and so on in creation order.
					String threadName = String.format("RepeaterThread:%d", id.getAndIncrement());
					return new Thread(r, threadName);
				}
			});
		}
	}
	
	public static void submitTask(int code, Runnable task){
		// The code must be non-negative: for example, 7 goes to pool 1, but -3 gives remainder -1,
		// which is an out-of-bounds index.
		threadPool[code % THREAD_POOL_SIZE].submit(task);
	}

}
