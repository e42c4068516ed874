/*
 * Holds the settings and session state for real-time log upload: batch thresholds for record
 * count, size and interval, an optional session length, the allowed network types and a retry
 * count. Callers set these, open a session with start(), then ask isFitToUpload() whether a batch
 * should be flushed, isSatisfyNetworkCondition() whether the current network allows sending, and
 * isStop() whether the session has ended. A session ends on stop() or once the end time computed
 * in start() has passed.
 */
package com.taobao.tao.log.collect;

import android.content.Context;
import android.util.Log;

import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogUtils;

import java.util.Map;

public class RealTimeUploadController {
	private static final String TAG = RealTimeUploadController.class.getSimpleName();
	private static RealTimeUploadController mInstance = new RealTimeUploadController();
	
	private static final int MAX_INTERVAL = 120;
	private static final int MIN_INTERVAL = 10;
	private static final int DEFAULT_INTERVAL = 30; 
	
	private static final int MAX_LOGNUM = 100;
	private static final int MIN_LOGNUM = 1;
	private static final int DEFAULT_LOGNUM = 30;
	
	private static final int MAX_LOGSIZE = 200;  //KB
	private static final int MIN_LOGSIZE = 100;
	private static final int DEFAULT_LOGSIZE = 200;
	
	private static final int MAX_DURATOIN = 3600; // s
	
	/**
	 * Defaults are kept in the units used for comparison: 30 s becomes 30000 ms and 200 KB becomes
	 * 204800 bytes.
	 */
	private int interval = DEFAULT_INTERVAL * 1000; 
	private int logNum = DEFAULT_LOGNUM; 
	private int logSize = DEFAULT_LOGSIZE * 1024; 
	private long mDuration = -1;
	private String[] networkCondition;
	private long mEndTime = -1;
	private long mPreUploadTime = -1;
	private int mRetryTimes = 1;
	private boolean isStop = true;
	
	private Map<String, Integer> mStrategy;
	
	public static RealTimeUploadController getInstance() {
		return mInstance;
	}
	
	/**
	 * Takes seconds and stores milliseconds, capped at one hour: 90 gives 90000 and 5000 gives
	 * 3600000, while zero or a negative value leaves the previous setting.
	 */
	public void setDuration(long duration) {
		if (duration > 0) {
			if (duration <= MAX_DURATOIN) {
				this.mDuration = duration * 1000;
			}else {
				this.mDuration = MAX_DURATOIN * 1000;
			}
		}
	}
	
	public void setRetryTimes(int retryTimes) {
		mRetryTimes = retryTimes;
	}
	
	public void setNetworkCondition(String[] networkCondition) {
		this.networkCondition = networkCondition;
	}
	
	/**
	 * Each key present in the map replaces its setting, and a value outside its range falls back
	 * to the default rather than being clamped, so an interval of 5 becomes 30 s, not 10 s.
	 */
	public void setStrategy(Map<String, Integer> strategy) {
		this.mStrategy = strategy;
		if (this.mStrategy.containsKey("interval")) {
			this.interval = this.mStrategy.get("interval");
			if (this.interval > MAX_INTERVAL 
					|| this.interval < MIN_INTERVAL) {
				this.interval = DEFAULT_INTERVAL;
			}
			// Stored in milliseconds.
			this.interval = this.interval * 1000;
		}
		
		if (this.mStrategy.containsKey("logNum")) {
			this.logNum = this.mStrategy.get("logNum");
			if (this.logNum > MAX_LOGNUM 
					|| this.logNum < MIN_LOGNUM) {
				this.logNum = DEFAULT_LOGNUM;
			}
		}
		
		if (this.mStrategy.containsKey("logSize")) {
			this.logSize = this.mStrategy.get("logSize");
			if (this.logSize > MAX_LOGSIZE 
					|| this.logSize < MIN_LOGSIZE) {
				this.logSize = DEFAULT_LOGSIZE;
			}
			// Stored in bytes: 200 KB becomes 204800 bytes.
			this.logSize = this.logSize * 1024;
		}
		
	}
	

	/**
	 * If no positive duration was ever set, mDuration is -1 and the end time lies one millisecond
	 * in the past, so the next isStop() call ends the session.
	 */
	public void start() {
		isStop = false;
		mEndTime = System.currentTimeMillis() + mDuration;
		mPreUploadTime = System.currentTimeMillis();
	}
	
	public void stop() {
		this.networkCondition = null;
		this.isStop = true;
		this.mEndTime = -1;
		this.mPreUploadTime = -1;
	}
	
	public void reset() {
		this.mDuration = -1;
		this.mEndTime = -1;
		
	}

	private int currentLogNum;
	/**
	 * Counts calls itself and returns true when the count reaches logNum, when length reaches
	 * logSize, or when interval has passed since the last flush; a flush resets both the count and
	 * the flush time. With logNum 30 and no other trigger, the 30th call returns true.
	 */
	public boolean isFitToUpload(int length) {
		boolean isFit = false;
	
		if (isStop == false) {
			currentLogNum ++;
			long currentTime = System.currentTimeMillis();
			 if( (logNum > 0 && currentLogNum >= logNum)  
					 || (logSize > 0 && length >= logSize) 
					 || (interval > 0 && currentTime - mPreUploadTime >= interval)) {
				 Log.i(TAG, "the currentLogNum is = " + currentLogNum);
				
				currentLogNum = 0;
				isFit = true;
				mPreUploadTime = System.currentTimeMillis();
			 }
		}
		return isFit;
	}
	
	/**
	 * The caller supplies the record count and, as the third argument, the milliseconds elapsed
	 * since its own last flush, which is compared directly with interval.
	 */
	public boolean isFitToUpload(int length, int curNum, long currentTime) {
		boolean isFit = false;
		
		if( (logNum > 0 && curNum >= logNum)  
				 || (logSize > 0 && length >= logSize) 
				 || (interval > 0 && currentTime >= interval)) {
			
			 isFit = true;
		}
		return isFit;
	}
	
	public boolean isSatisfyNetworkCondition() {
		 if (isStop) {
			 return false;
		}
		
		 boolean isSatisfy = false;
		 // A null context yields a null network type, which matches no configured condition.
		 String currentNetworState = getNetworkType(TLogInitializer.getContext());
		 if (networkCondition != null && networkCondition.length > 0) {
			 for(String condition : networkCondition) {
				 if (condition.equalsIgnoreCase(currentNetworState)) {
					 isSatisfy = true;
					 break;
				 }
			 }
		}else {
			// without a configured condition any network is accepted
			isSatisfy = true;
		}
		return isSatisfy;
	}
	
	
	private String getNetworkType(Context context) {
	    return context == null ? null : TLogUtils.getNetWorkType(context);
	}
	
	public int getRetryTimes() {
        return mRetryTimes;
    }
	
	/**
	 * Besides reporting, this marks the session stopped once the end time has passed, so later
	 * calls return true without reading the clock.
	 */
	public boolean isStop() {
		if (isStop) {
			return true;
		}
		
		long currentTime = System.currentTimeMillis();
		Log.i(TAG, "The remain time is : " + (mEndTime - currentTime));
		if (currentTime >= mEndTime) {
			isStop = true;
			return true;
		}
		return false;
	}
	
	public long getEndtime() {
	    return this.mEndTime;
	}
	

}
