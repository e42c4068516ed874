/*
 * Uploads recorded statistics from the app process and shares work with the Yolanda background
 * service through handler lists kept in two stores. upload() takes a per-resource lock from a
 * static table and clears a stale service claim. It then loops: fetch a package while passing the
 * service store's handler keys, write that package's handlers to the app store, POST the bytes,
 * and release the package on a success response. The loop ends at 50 KB, on a second failure, or
 * once the network or context is gone. destroy() saves the sequence counter and frees the lock
 * unless an upload is running, in which case upload() frees it when it finishes.
 */
package com.taobao.statistic.module.data;

import android.content.Context;

import com.taobao.statistic.base.RuntimeModule;
import com.taobao.statistic.core.HardConfig;
import com.taobao.statistic.core.Logger;
import com.taobao.statistic.core.SdkRuntime;
import com.taobao.statistic.core.UrlWrapper;
import com.taobao.statistic.core.storage.CommitStore;
import com.taobao.statistic.data.SuccessResponseChecker;
import com.taobao.statistic.module.record.RecordManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.garnevio.android.utils.NetworkUtils;
import org.garnevio.android.utils.StringUtils;

public class DataUploader extends RuntimeModule {
	// 上传一次性上传的最大流量
	private static int maxUploadBytes = 50 * 1024;
	// 上传锁
	private static Hashtable<String, UploadLock> uploadLocks = null;
	// 算uplock的实例计数
	private static int instanceCounter = 1;
	// hashLock队象
	private static Object hashLock = new Object();
	// 创建锁时用到的对象
	private static Object lockMonitor = new Object();

	private Object commitLock = new Object();
	// 硬配置对象
	private HardConfig hardConfig = null;
	// 持有并引用Context对象
	private Context mContext = null;
	// 正在上传
	private boolean uploading = false;

	// 释放锁和destory之间互斥
	private boolean destroyed = false;
	// 与destroy和upload之间互斥
	private Object destroyLock = new Object();

	// 后台上传服务模块已在运行
	private boolean serviceRunning = false;

	/**
	 * Zero means hashCode() has not computed a value yet; this field is declared above ownerToken,
	 * so it is still zero when ownerToken's initializer calls hashCode().
	 */
	private int hashCodeCache = 0;

	// 拥有人记录Token
	private String ownerToken = "" + hashCode();
	// resourceIdentifier拼接Lock_
	private String lockKey = null;

	// 当前序列号
	private int sequence = 0;

	private UrlWrapper urlWrapper = null;

	public DataUploader(SdkRuntime runTime) {
		super(runTime);
		mContext = runTime.getContext();
		hardConfig = runTime.getHardConfig();
		lockKey = "Lock_" + runTime.getSdkConfig().getResourceIdentifier();
		urlWrapper = runTime.getUrlWrapper();
		CommitStore commonStore = hardConfig.getCommonStore();
		if (commonStore != null) {
			sequence = commonStore.getInt("USeq");
		}
	}

	/**
	 * Returns null rather than constructing when the runtime, its context, its hard config or its
	 * resource identifier is missing, so the constructor can use them without checks.
	 */
	public static DataUploader create(SdkRuntime runTime) {
		if (runTime == null || runTime.getContext() == null || runTime.getHardConfig() == null || runTime.getSdkConfig().getResourceIdentifier() == null) {
			return null;
		} else {
			return new DataUploader(runTime);
		}
	}

	public Object getCommitLock() {
		return commitLock;
	}

	/**
	 * 标记为service在运行，取消acquire服务
	 */
	public void markServiceRunning() {
		// Once set, commitRecordHandlers and clearStaleServiceLock leave the stores alone and the
		// next upload pass ends by destroying this uploader; nothing here clears the flag again.
		serviceRunning = true;
	}

	/**
	 * The handlers the app uploader holds, which the upload service must leave alone.
	 */
	public static ArrayList<String> getHandlerFilter(HardConfig storeManager) {
		return listAppHandlerKeys(storeManager);
	}

	/**
	 * Reloads the app store, then returns every non-empty key and ignores the values; an empty
	 * list comes back when the config or store is missing.
	 */
	public static ArrayList<String> listAppHandlerKeys(HardConfig hardConfig) {
		ArrayList<String> keys = new ArrayList<String>();
		if (hardConfig != null) {
			CommitStore commitStore = hardConfig.getAppStore();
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

	/**
	 * 销毁,用于销毁记录数据引用
	 */
	public void destroy() {
		synchronized (destroyLock) {
			this.destroyed = true;
			this.mContext = null;

			CommitStore commonStore = hardConfig.getCommonStore();
			if (commonStore != null) {
				// Saved under the same "USeq" key the constructor reads, so a later instance
				// resumes the sequence.
				commonStore.putInt("USeq", sequence);
				commonStore.commit();
			}

			// During an upload the lock is left for upload() to release after it sees destroyed;
			// only a lock whose owner is this instance's token is removed.
			if (!this.uploading && uploadLocks != null) {
				UploadLock uploadLock = uploadLocks.get(lockKey);
				if (uploadLock != null && uploadLock.getOwner().equals(ownerToken)) {
					uploadLocks.remove(lockKey);
					Logger.i(2, "Upload", "Release Upload Lock(destroy):" + lockKey);
				}
			}
		}
	}

	/**
	 * Returns true when this instance holds the lock afterwards. Another owner's entry blocks for
	 * 80 000 ms from its timestamp: one stamped 90 000 ms ago is dropped and taken over, one
	 * stamped 30 000 ms ago makes this return false. Taking one's own lock again only refreshes
	 * its timestamp.
	 */
	private boolean acquireUploadLock() {
		// 默认可以抢占
		boolean acquired = true;
		synchronized (lockMonitor) {
			if (uploadLocks == null) {
				uploadLocks = new Hashtable<String, UploadLock>();
				uploadLocks.put(lockKey, new UploadLock(ownerToken, System.currentTimeMillis()));

			}
		}

		if (uploadLocks != null) {
			synchronized (uploadLocks) {
				// 判断是否已经拥有锁
				UploadLock uploadLock = uploadLocks.get(lockKey);
				if (uploadLock != null && !uploadLock.getOwner().equals(ownerToken)) {
					if (System.currentTimeMillis() - uploadLock.getTimestamp() > 80000L) {// 80s自动释放
						Logger.i(2, "Upload", "Release UploadLock by strategy.");
						uploadLocks.remove(lockKey);
					} else {
						acquired = false;
					}

				}

				if (acquired) {
					uploadLocks.put(lockKey, new UploadLock(ownerToken, System.currentTimeMillis()));
				}
			}
		}
		return acquired;
	}

	private void releaseUploadLock() {
		if (uploadLocks != null) {
			uploadLocks.remove(lockKey);
			Logger.i(2, "Upload", "Release Upload Lock:" + lockKey);
		}

	}

	/**
	 * Reads "ISYRunning" (0 if the read throws). When it is 0, or now exceeds it by more than 300
	 * 000 ms, the service store is wiped and the value reset to 0; e.g. 400 000 ms old is cleared,
	 * while a timestamp in the future fails curTime > prevTime and is kept.
	 */
	private void clearStaleServiceLock() {
		if (!serviceRunning) {
			synchronized (commitLock) {
				if (!serviceRunning && hardConfig != null) {
					CommitStore commonStore = hardConfig.getCommonStore();
					if (commonStore != null) {
						long prevTime = 0;
						try {
							prevTime = commonStore.getLong("ISYRunning");
						} catch (Exception e) {
							prevTime = 0;
						}
						long curTime = System.currentTimeMillis();

						if (prevTime == 0 || (curTime > prevTime && (curTime - prevTime > 5 * 60 * 1000))) {
							// 释放服务占用，清除数据
							CommitStore commitStore = hardConfig.getServiceStore();
							if (commitStore != null) {
								commitStore.clear();
								commitStore.commit();
								Logger.i(2, "Upload", "Clear Service Hold Lock");
							}
							commonStore.putLong("ISYRunning", 0L);
							commonStore.commit();
						}
					}

				}
			}

		}
	}

	/**
	 * Replaces the app store's contents with this package's handlers, each mapped to "APP";
	 * serviceRunning is tested again under commitLock because markServiceRunning may set it
	 * between the first test and taking the lock.
	 */
	private void commitRecordHandlers(CommitStore commitStore, RecordManager.RecordPackage recordPackage) {
		if (commitStore != null && recordPackage != null && !serviceRunning) {
			synchronized (commitLock) {
				if (!serviceRunning) {
					commitStore.clear();
					ArrayList<String> resourcesHandler = recordPackage.getHandlers();

					if (resourcesHandler != null) {
						for (String resourceHandler : resourcesHandler) {
							if (!StringUtils.isEmpty(resourceHandler)) {
								commitStore.putString(resourceHandler, "APP");
								Logger.i(2, "UploadLock", "Commit:" + resourceHandler);
							}
						}
					}
					commitStore.commit();
				}
			}
		}
	}

	public void upload() {
		synchronized (destroyLock) {
			if (this.destroyed) {
				return;
			}
		}

		if (urlWrapper == null) {
			Logger.e(2, "Upload", "UrlWrapper is null.");
			return;
		}
		// 加锁，同一资源标识同时只允许一个上传
		boolean acquire = this.acquireUploadLock();
		if (!acquire) {
			Logger.i(2, "Upload", "Skip:Because uploadLock exist.");
			return;
		}
		this.uploading = true;
		boolean isReUpload = false;
		int currentTotalUpload = 0;
		int status = -1;// -1初始状态，0上传失败，1上传成功
		RecordManager recordManager = null;
		if (runtime != null) {
			recordManager = runtime.getRecordManager();
		}
		if (recordManager != null) {
			// 释放问题服务锁
			this.clearStaleServiceLock();

			CommitStore commitStore = null;
			if (hardConfig != null) {
				commitStore = hardConfig.getAppStore();
			}

			RecordManager.RecordPackage recordPackage = recordManager.getRecordPackage(false,Yolanda.listHandlerKeys(hardConfig));
			// Example: packages of 20 000 bytes are sent three times, since 40 000 is still below
			// 51 200 and 60 000 is not; destroy() ends the loop by clearing mContext.
			while (mContext != null && NetworkUtils.isConnectInternet(mContext) && recordPackage != null && DataUploader.maxUploadBytes > currentTotalUpload) {
				this.commitRecordHandlers(commitStore, recordPackage);// 这里已经加入判断serviceRunning
				if (serviceRunning) {
					Logger.i(2, "Upload", "Skip:Because the startUploadService module was running.");
					// uploading is cleared before destroy() so that destroy() removes this
					// instance's lock.
					this.uploading = false;
					this.destroy();
					return;
				}
				byte[] resource = recordPackage.getData();
				if (resource != null && resource.length > 0) {
					boolean uploadError = false;
					Logger.i(1, "Upload", "UploadSize:" + resource.length);
					String url = null;
					try {
						url = urlWrapper.getUrl();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// With an empty URL nothing is posted, yet the bytes still count toward the
					// limit and the next package is fetched.
					if (!StringUtils.isEmpty(url)) {
						Logger.i(1, "Upload", "url:" + url);


						Map<String, Object> params = new HashMap<String, Object>();
						params.put("resources", resource);
						// 调http发包，带回应内容，记录返回成功或者失败
						byte[] result = HttpUtils.post(2, url, params, false);
						String response = null;
						if (result != null) {
							try {
								response = new String(result, 0, result.length, "UTF-8");
								Logger.i(1, "Upload", response);
								if (SuccessResponseChecker.isSuccessResponse(response)) {
									recordManager.releaseRecordPackage(recordPackage);
									Logger.i(1, "Upload", "ReleaseRecordPackage");
									status = 1;// 上传成功
								} else {
									uploadError = true;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							Logger.i(2, "Upload", "Response content is null.");
							uploadError = true;
						}
						if (uploadError) {
							if (status == 0) {
								status = 2;// 可以exit
							} else {
								status = 0;// 发包失败
							}
						}

						// 如果是上传失败，连接成功了之后
						// 1.不是第一次上传，断定网络环境太差，切断连接，不做任何操作
						if (uploadError) {
							// 判断是第一次上传失败还是第二次上传失败
							if (isReUpload) {
								Logger.i(1, "Upload", "Poor network connection, automatically exit the Upload");
								break;
							} else {
								// 第一次失败，下个循环再传
								isReUpload = true;
								// continue skips the byte count, the store clear and the fetch, so
								// the same package is posted again; isReUpload is never reset, so
								// any later failure in this call breaks the loop.
								continue;
							}
						}
					}

					// 累计已上传的字节数
					currentTotalUpload += resource.length;
				} else {
					recordManager.releaseRecordPackage(recordPackage);
				}

				if (commitStore != null) {
					commitStore.clear();
					commitStore.commit();
				}

				recordPackage = recordManager.getRecordPackage(false,Yolanda.listHandlerKeys(hardConfig));
			}

			// Cleared again here because a break skips the per-pass clear and would leave the last
			// claim listed.
			if (commitStore != null) {
				commitStore.clear();
				commitStore.commit();
			}

			this.uploading = false;

			// Without destroy() the lock stays with this instance: its timestamp blocks other
			// instances for 80 s, while this one can take it back at once.
			synchronized (destroyLock) {
				if (this.destroyed) {
					this.releaseUploadLock();
				}
			}

			if (this.destroyed) {
				Logger.i(2, "Upload", "RunDown:" + lockKey);
				return;
			}
			Logger.i(2, "Upload", "Complete:" + lockKey);
			return;
		}
		this.uploading = false;
		synchronized (destroyLock) {
			if (this.destroyed) {
				this.releaseUploadLock();
			}
		}

	}

	@Override
	public int hashCode() {
		if (this.hashCodeCache == 0) {
			synchronized (DataUploader.hashLock) {
				if (this.hashCodeCache == 0) {
					// Example: with the time in millis modulo 10 000 000 equal to 1 234 567 and
					// the counter at 5, the result is 1 234 567 + 1 685 = 1 236 252; the counter
					// runs from 1 to 9999 and then restarts at 1.
					this.hashCodeCache = (int) (System.currentTimeMillis() % 10000000) + 337 * DataUploader.instanceCounter;
					DataUploader.instanceCounter++;
					if (DataUploader.instanceCounter == 10000) {
						DataUploader.instanceCounter = 1;
					}
				}
			}
		}
		return this.hashCodeCache;
	}

}
