/*
 * Runs a single process-wide queue of log file paths and uploads them one at a time. Every public
 * method and uploadNext lock the same instance, so the queue and the current upload are changed
 * under one lock. The LogCache callbacks, the uploader callbacks and cancelUploadTask all check
 * mUploading first. After a cancel or a finished queue, late callbacks therefore do nothing. The
 * only way out of the upload chain is an empty queue in uploadNext or cancelUploadTask.
 */
package com.taobao.tao.log.collect;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.ITLogMonitor;
import com.taobao.tao.log.TLogCommandPareser;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogResponseUtils;
import com.taobao.tao.log.TLogUtils;
import com.taobao.tao.log.file.LogCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * 日志文件上传队列：
 * 非WiFi且不强制上传时，把队列和回执参数存入SharedPreference，等WiFi连上后由 ConnectionChangeReceiver 恢复上传；
 * 否则先把内存中的日志刷入文件（LogCache.flushBuffer → flushFinish），正在写的文件在上传队列中时先改名
 * （LogCache.renameLogFile → renameFileNotification），再逐个压缩上传，每个文件的结果都回执给服务端
 */
public class LogFileUploadManager {
    private static final String TAG = "TLog.LogFileUploadManager";
    /**
     * Created once. Later calls to getInstances ignore their context argument.
     */
    private static LogFileUploadManager sInstance;

    private final Context mContext;
    /**
     * Upload order, with the head uploaded next. addFile keeps it free of null and duplicate
     * paths.
     */
    private final List<String> mFiles = new ArrayList<String>();
    /**
     * Command parameters that go back with every response. saveTask persists four of their keys.
     */
    private Map<String, String> mParams;
    private JSONObject mExtData;
    private String mType = "service";
    /**
     * Reset to false only when uploadNext drains the queue. A cancelled upload keeps the flag it
     * had.
     */
    private boolean mForce = false;
    private boolean mUploading = false;
    /**
     * Name of the file LogCache was writing when the upload started. Queued paths are matched
     * against it by base name only.
     */
    private String mLiveFileName;
    private UploadFileInfo mCurrentTask;
    /**
     * The path being uploaded now. The listener compares it with its own path to ignore callbacks
     * that arrive after a cancel.
     */
    private String mCurrentFile;

    private LogFileUploadManager(Context context) {
        mContext = context;
    }

    /**
     * A null context leaves mContext null, so getContext then depends on TLogInitializer having a
     * context.
     */
    public static synchronized LogFileUploadManager getInstances(Context context) {
        if (sInstance == null) {
            sInstance = new LogFileUploadManager(context == null ? null : context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized boolean isUploading() {
        return mUploading;
    }

    public synchronized void addFiles(List<String> files) {
        for (String file : files) {
            addFile(file);
        }
    }

    public synchronized void addFile(String file) {
        // Adding "a.log" twice keeps a single entry.
        if (file != null && !mFiles.contains(file)) {
            mFiles.add(file);
        }
    }

    public synchronized void setReportParams(Map<String, String> params) {
        mParams = params;
    }

    public synchronized void setExtData(JSONObject extData) {
        mExtData = extData;
    }

    /** 上传类型：service为服务端下发的任务 **/
    public synchronized void setType(String type) {
        mType = type;
    }

    /** true 则在非WiFi网络下也上传 **/
    public synchronized void isForceUpload(boolean force) {
        mForce = force;
    }

    public synchronized int getUploadTaskCount() {
        return mFiles.size();
    }

    public synchronized void startUpload() {
        // While an upload runs, files added later are still picked up, because uploadNext reads
        // mFiles on every step.
        if (mUploading || mFiles.isEmpty()) {
            return;
        }
        if (!mForce && !"wifi".equals(TLogUtils.getNetWorkType(getContext()))) {
            // saveTask empties mFiles, so until the task is restored the queue exists only in
            // preferences.
            saveTask();
            JSONObject answerData = new JSONObject();
            answerData.put("content", "当前不是WiFi网络，日志文件将在WiFi下上传！");
            TLogResponseUtils.sendResponse(TLogCommandPareser.PROCESS_STATE_RES_ID, "", "0", mParams, true, answerData);
            return;
        }
        mUploading = true;
        mLiveFileName = LogCache.getInstance().getCurrentFileName();
        // A null name means no file is being written, so the flush and rename steps are skipped.
        if (mLiveFileName != null) {
            // 先把缓存中的日志写入文件
            LogCache.getInstance().flushBuffer();
        } else {
            uploadNext();
        }
    }

    /** LogCache刷完缓存后回调 **/
    public synchronized void flushFinish(boolean success) {
        if (!mUploading) {
            return;
        }
        boolean liveFileQueued = false;
        for (String file : mFiles) {
            // The loop goes over every entry with |=. The live file counts as queued if any path
            // has its base name.
            liveFileQueued |= new File(file).getName().equals(mLiveFileName);
        }
        if (liveFileQueued) {
            // 正在写的文件先改名，改名后的文件不再被写入
            LogCache.getInstance().renameLogFile();
        } else {
            uploadNext();
        }
    }

    /** LogCache改名正在写的文件后回调，newPath为改名后的文件 **/
    public synchronized void renameFileNotification(boolean success, String newPath) {
        if (!mUploading) {
            return;
        }
        // On a failed rename the paths stay unchanged and the upload still goes ahead. Example:
        // queue ["/x/a.log"], live name "a.log", rename to "/x/a_1.log" gives the queue
        // ["/x/a_1.log"].
        for (int i = 0; success && i < mFiles.size(); i++) {
            if (new File(mFiles.get(i)).getName().equals(mLiveFileName)) {
                mFiles.set(i, newPath);
            }
        }
        uploadNext();
    }

    /** 取消上传（如离开WiFi），未传完的文件留待WiFi下再传 **/
    public synchronized void cancelUploadTask() {
        if (!mUploading) {
            return;
        }
        // mCurrentTask can still be null here if the cancel comes while LogCache is flushing or
        // renaming.
        LogFileUploader.removeUploadTask(mCurrentTask);
        if (mCurrentFile != null) {
            // Puts the interrupted file back at the head so it is sent again.
            mFiles.add(0, mCurrentFile);
        }
        // Clearing mCurrentFile makes the pending listener's next() a no-op.
        mUploading = false;
        mCurrentTask = null;
        mCurrentFile = null;
        saveTask();
    }

    private synchronized void uploadNext() {
        if (!mUploading) {
            return;
        }
        // Queue drained: the state goes back to idle and the saved task is removed, so nothing is
        // restored later.
        if (mFiles.isEmpty()) {
            mUploading = false;
            mCurrentTask = null;
            mCurrentFile = null;
            mForce = false;
            clearSavedTask();
            return;
        }
        // The path leaves the queue before the upload starts and is tracked only through
        // mCurrentFile.
        final String path = mFiles.remove(0);
        mCurrentFile = path;
        mCurrentTask = LogFileUploader.uploadFile(path, new FileUploadBaseListener() {
            @Override
            public void onFinish(UploadFileInfo info, String url) {
                Log.i(TAG, "upload the file " + path + " to " + url);
                JSONObject data = fileData(path);
                data.put("url", url);
                // The success reply carries code "0" and the upload URL as well as the file data.
                TLogResponseUtils.sendResponse(TLogCommandPareser.UPLOAD_LOG_RES, "", "0", mParams, true, data);
                ITLogMonitor monitor = TLogInitializer.getTLogMonitor();
                if (monitor != null) {
                    monitor.uploadSuccess("tlog_monitor_module", "upload_successed", path);
                }
                next();
            }

            @Override
            public void onError(String errCode, String errMsg) {
                Log.i(TAG, "upload the file " + path + " failed: " + errCode + " " + errMsg);
                // A failed file is reported and then dropped; the queue moves on without retrying
                // it.
                TLogResponseUtils.sendResponse(TLogCommandPareser.UPLOAD_LOG_RES, errMsg, errCode, mParams, false,
                        fileData(path));
                next();
            }

            private void next() {
                // Takes the manager's lock so the check and uploadNext agree with the state the
                // synchronized methods keep.
                synchronized (LogFileUploadManager.this) {
                    // After a cancel mCurrentFile is null or a different path, so a late result
                    // does not start another upload.
                    if (path.equals(mCurrentFile)) {
                        uploadNext();
                    }
                }
            }
        });
    }

    private JSONObject fileData(String path) {
        JSONObject data = new JSONObject();
        // Only the base name is sent, never the full path. extData can be null.
        data.put("fileName", new File(path).getName());
        data.put("type", mType);
        data.put("extData", mExtData);
        return data;
    }

    private Context getContext() {
        // Prefers TLogInitializer's context and uses the stored application context only when that
        // one is null.
        return TLogInitializer.getContext() != null ? TLogInitializer.getContext() : mContext;
    }

    /** 保存上传任务，等WiFi连上后由 TLogInitializer.ConnectionChangeReceiver 读取 **/
    private void saveTask() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        // Stored as a HashSet, so the order is lost, including the head position cancelUploadTask
        // gave the interrupted file.
        editor.putStringSet("tlog_upload_files", new HashSet<String>(mFiles));
        if (mParams != null) {
            editor.putString("userId", mParams.get("userId"));
            editor.putString("serviceId", mParams.get("serviceId"));
            editor.putString("serialNumber", mParams.get("serialNumber"));
            editor.putString("taskId", mParams.get("taskId"));
        }
        if (mExtData != null) {
            editor.putString("tlog_upload_extdata", mExtData.toJSONString());
        }
        editor.putString("tlog_upload_type", mType);
        // apply() writes asynchronously, and mFiles is cleared right after it.
        editor.apply();
        mFiles.clear();
    }

    private void clearSavedTask() {
        // Removes exactly the keys that saveTask writes.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().remove("tlog_upload_files")
                .remove("userId").remove("serviceId").remove("serialNumber").remove("taskId")
                .remove("tlog_upload_extdata").remove("tlog_upload_type").apply();
    }
}
