/*
 * Runs an Android service that uploads recorded statistics in the background, with one worker
 * thread per accepted start request. handleIntent reads the URL and resource identifier from the
 * intent, uses a static lock table to refuse a second start for the same identifier within three
 * minutes, and otherwise launches an UploadThread. The thread builds its own HardConfig and
 * RecordManager and uploads packages for up to a minute with backoff, removing uploaded handlers
 * from the service store. On exit it clears that store, resets ISYRunning to 0, drops its lock
 * through onUploadComplete and stops the service. listHandlerKeys gives DataUploader the service
 * store's handler keys.
 */
package com.taobao.statistic.module.data;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.taobao.statistic.core.HardConfig;
import com.taobao.statistic.core.Logger;
import com.taobao.statistic.core.Variables;
import com.taobao.statistic.core.storage.CommitStore;
import com.taobao.statistic.data.SuccessResponseChecker;
import com.taobao.statistic.module.record.RecordManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.garnevio.android.utils.StringUtils;

/**
 * 后台数据上传服务
 */
public class Yolanda extends Service implements UploadCompleteListener {
	/**
	 * 1 equals the platform's START_STICKY value, so the system may recreate the service after its
	 * process is killed and call onStartCommand with a null intent, which handleIntent answers by
	 * stopping.
	 */
	private final int START_STICKY = 1;
	/**
	 * Static, so every start request in the process shares one three-minute window per identifier;
	 * its monitor also guards the hand-off of lockKey. It is a separate table from DataUploader's.
	 */
	private static Hashtable<String, UploadLock> uploadLocks = new Hashtable<String, UploadLock>();
	private UploadThread uploadThread = null;
	private boolean logEnabled = false;
	private String logPrefix = "TBSEngine:";
	/**
	 * Name of the lock that onUploadComplete removes; handleIntent writes it, and so does each
	 * thread just before completion.
	 */
	private String lockKey = null;

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void stopService() {
		if (logEnabled) {
			Log.i("BackgroundUpload", logPrefix + "StopSelf");
		}
		this.stopSelf();
	}

	/**
	 * Works like DataUploader.listAppHandlerKeys, but over the service store; both this service
	 * and DataUploader pass the result to getRecordPackage.
	 */
	public static ArrayList<String> listHandlerKeys(HardConfig hardConfig) {
		ArrayList<String> keys = new ArrayList<String>();
		if (hardConfig != null) {
			CommitStore commitStore = hardConfig.getServiceStore();
			if (commitStore != null) {
				commitStore.reload();
				HashMap<String, ?> handlers = (HashMap<String, ?>) commitStore.getAll();
				if (handlers != null) {
					Iterator<? extends Map.Entry<String, ?>> iterator = handlers.entrySet().iterator();
					Map.Entry<String, ?> e = null;
					String key = null;
					while (iterator.hasNext()) {
						e = iterator.next();
						key = e.getKey();
						if (!StringUtils.isEmpty(key)) {
							keys.add(key);
						}
					}
				}
			}
		}
		return keys;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Entry point on older platforms; onStartCommand is overridden without calling super, so
		// the platform's default does not route the same intent here a second time.
		handleIntent(intent);
	}

	@Override
	@SuppressLint("Override")
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		return START_STICKY;
	}

	/**
	 * The "url" and "resourceIdentifier" extras are both required or the service stops. "delay"
	 * counts by its presence alone, whatever its value, and "isDev" can only switch dev logging
	 * on.
	 */
	void handleIntent(Intent intent) {
		if (intent != null) {
			// 如果不携带下面这两个Flag，则不执行Service，直接返回
			if (intent.hasExtra("url") && intent.hasExtra("resourceIdentifier")) {
				if (intent.hasExtra("logSwitch")) {
					logEnabled = intent.getBooleanExtra("logSwitch", false);
				}
				if(intent.hasExtra("isDev")){
					if(intent.getBooleanExtra("isDev", false)){
						Logger.setDev(true);
					}
				}
				boolean isDelay = false;
				if(intent.hasExtra("delay")){
					isDelay = true;
				}
				String url = intent.getStringExtra("url");
				String resourceIdentifier = intent.getStringExtra("resourceIdentifier");
				if (!StringUtils.isEmpty(resourceIdentifier)) {
					logPrefix = String.format("TBSEngine(%s):", resourceIdentifier);
				}
				if (logEnabled) {
					Log.i("BackgroundUpload", logPrefix + "ResourceIdentifier-->" + resourceIdentifier);
				}
				if (StringUtils.isEmpty(url)) {
					stopService();
				} else {
					boolean runUploadService = true;
					String lockName = "Lock_" + resourceIdentifier;
					synchronized (uploadLocks) {
						if (uploadLocks.containsKey(lockName)) {
							UploadLock uploadLock = uploadLocks.get(lockName);
							if (uploadLock != null) {
								long cur = System.currentTimeMillis();
								// A lock younger than 180 000 ms rejects the start: one stamped
								// 100 000 ms ago rejects, while one stamped 200 000 ms ago is
								// removed and replaced.
								if (cur - uploadLock.getTimestamp() < 180000L) {
									runUploadService = false;
								} else if (cur - uploadLock.getTimestamp() >= 180000L) {
									uploadLocks.remove(lockName);
								}

							}
						}

						if (runUploadService) {
							if (logEnabled) {
								Log.i("BackgroundUpload", logPrefix + "StartUploadThread");
							}
							lockKey = lockName;
							// The owner string is never examined in this class; only the timestamp
							// matters.
							UploadLock uploadLock = new UploadLock("", System.currentTimeMillis());
							uploadLocks.put(lockName, uploadLock);
							// Each accepted start replaces uploadThread and lockKey; each thread
							// sets lockKey back to its own lock before onUploadComplete runs.
							uploadThread = new UploadThread(url, resourceIdentifier, isDelay);
							uploadThread.lockName = lockName;
							uploadThread.setListener(this);
							uploadThread.setDaemon(true);
							uploadThread.start();
						} else {
							if (logEnabled) {
								Log.i("BackgroundUpload", logPrefix + "Within three minutes,you can not start the background service multiple times for the same resource identification upload.");
							}
						}
					}
					if (!runUploadService) {
						stopService();
					}
				}
			} else {
				stopService();
			}
		} else {
			stopService();
		}

	}

	@Override
	public void onUploadComplete() {
		// Called on the worker thread while it holds the uploadLocks monitor, so lockKey names
		// that thread's lock here.
		if (!StringUtils.isEmpty(lockKey)) {
			if (uploadLocks.containsKey(lockKey)) {
				uploadLocks.remove(lockKey);
				if (logEnabled) {
					Log.i("BackgroundUpload", logPrefix + "Remove Background Upload Lock:" + lockKey);
				}
			}

		}
	}

	private class UploadThread extends Thread {
		// 重试间隔
		private int retryDelay = 1000;
		// 服务地址
		private String url = "";
		// 包对象管理器
		private RecordManager recordManager = null;
		// 硬配置对象
		private HardConfig hardConfig = null;
		private UploadCompleteListener listener = null;
		private String lockName = null;

		public UploadThread(String url, String resourceIdentifier, boolean isDelay) {
			this.url = url;
			String path = ".UTSystemConfig" + File.separator + getPackageName();
			hardConfig = new HardConfig(Yolanda.this, resourceIdentifier, path);

			Variables variables = null;
			// Variables is created only for a "delay" start; otherwise RecordManager receives
			// null.
			if(isDelay){
				variables = new Variables();
				variables.setDelayed(true);
			}

			recordManager = new RecordManager(hardConfig, variables);
		}

		public void setListener(UploadCompleteListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			int status = -1;// -1初始状态，0上传失败，1上传成功'
			long waitTime = 60 * 1000;
			long timeStart = System.currentTimeMillis();
			CommitStore commitStore = hardConfig.getServiceStore();
			RecordManager.RecordPackage recordPackage = null;
			// The 60 000 ms limit is checked only at the top of each pass, so a pass already
			// underway can finish past it.
			while ((System.currentTimeMillis() - timeStart) <= waitTime && recordManager != null) {
				// 拿取包内数据
				if (recordPackage == null) {
					// A new package is fetched only after the last one uploaded; after a failure
					// or empty data the same package is tried again.
					recordPackage = recordManager.getRecordPackage(true,listHandlerKeys(hardConfig));
				}
				if (recordPackage == null) {
					break;
				}
				byte[] resource = recordPackage.getData();
				if (resource != null && resource.length > 0) {
					if (logEnabled) {
						Log.i("BackgroundUpload", logPrefix + "UploadSize-->" + resource.length);
						if (recordPackage.getHandlers() != null) {
							for (String key : recordPackage.getHandlers()) {
								Logger.i(2,"BackgroundUpload","Upload:"+key);
							}
						}
					}

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("resources", resource);
					// 调http发包，带回应内容，记录返回成功或者失败
					byte[] result = HttpUtils.post(2, url, params, false);
					String response = null;
					// A null or empty result skips the checker and falls through to the backoff
					// sleep.
					if (result != null && result.length > 0) {
						try {
							response = new String(result, 0, result.length, "UTF-8");
							if (logEnabled) {
								Log.i("BackgroundUpload", logPrefix + response);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (SuccessResponseChecker.isSuccessResponse(response)) {
							List<String> recordhandlers = recordPackage.getHandlers();
							recordManager.releaseRecordPackage(recordPackage);
							if (logEnabled) {
								Log.i("BackgroundUpload", logPrefix + "ReleaseRecordPackage");
							}
							// 从服务缓存中移除已上传的句柄
							if (commitStore != null) {
								if (recordhandlers != null && recordhandlers.size() > 0) {
									commitStore.reload();
									for (String handler : recordhandlers) {
										commitStore.remove(handler);
									}
									commitStore.commit();
								}
							}
							status = 1;// 上传成功
							recordPackage = null;// 如果上传成功，释放此次循环的包，申请下一个
							// Success skips the sleep and does not reset retryDelay, so the
							// backoff counts failures over the whole run.
							continue;
						} else {
							if (status == 1 || status == -1) {
								status = 0;
							}

						}
					}

				}
				// 重试间隔1s,2s,4s,之后不再重试
				try {
					sleep(retryDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The check sees 1000, 2000 and then 4000, and only 4000 exceeds 2000, so the
				// third failed or empty pass ends the run after 7 s of sleep in total.
				if (retryDelay > 2 * 1000) {
					break;
				} else {
					retryDelay = retryDelay * 2;
				}
			}
			// 释放掉包缓存
			if (commitStore != null) {
				commitStore.clear();
				commitStore.commit();
			}
			// 记录服务状态
			CommitStore commonStore = hardConfig.getCommonStore();
			if (commonStore != null) {
				// Zero makes DataUploader.clearStaleServiceLock treat the service claim as expired
				// on its next check.
				commonStore.putLong("ISYRunning", 0L);
				commonStore.commit();
				Logger.i(2,"BackgroundUpload","set ISYRunning=0l");
			}
			hardConfig.release();
			hardConfig = null;
			if (listener != null) {
				// lockKey is set and read under the same monitor handleIntent uses, so a new start
				// cannot change it between the assignment and the removal.
				synchronized (uploadLocks) {
					lockKey = lockName;
					listener.onUploadComplete();
				}
			}
			Yolanda.this.stopService();
		}
	}
}
