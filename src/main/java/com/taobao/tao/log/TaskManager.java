/*
 * Drives remote log-pull sessions as a process-wide singleton. setTaskStatus decides whether
 * pulling is allowed. queryTraceStatus then starts QueryTraceStatus, which sends device details
 * and parses the reply into mTraceStatusInfo. Unless the trace mode is OTHERS, it then starts
 * QueryTaskInfo, which hands each task reply to TLogCommandPareser and calls pollGetTask; in
 * REALTIME mode that reposts another query on a main-looper Handler every queryFrequency seconds
 * until the session is stopped or removed. sendResponse routes replies either through
 * RemoteDebugBusiness or through the registered TLogResponse.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.aop.AOPUtils;
import com.taobao.tao.log.query.RemoteDebugBusiness;
import com.taobao.tao.log.query.TaskStatusInfo;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

public class TaskManager {
    private static final String TAG = TaskManager.class.getSimpleName();
    /**
     * Pull permission; it stays false until setTaskStatus sees "true", and queryTraceStatus only
     * logs while it is false.
     */
    private boolean mTaskStatus = false;
    /**
     * Raised when a status query is launched and cleared only by cleanTraceStatusFlag, so at most
     * one QueryTraceStatus starts per reset.
     */
    private boolean mHasTraceStatus = false;
    /**
     * Current session; null means none, and a pending poll ends as soon as it finds this null or
     * stopped.
     */
    private TaskStatusInfo mTraceStatusInfo;
    /**
     * Created on the main looper the first time a status reply parses and dropped when a status
     * query returns null; pollGetTask schedules nothing while it is null.
     */
    private Handler mHandler;

    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the instance is built
         * lazily and the JVM's class-initialization locking makes that creation happen once.
         */
        private static final TaskManager INSTANCE = new TaskManager();
    }

    private TaskManager() {

    }

    public static TaskManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取是否放开上传权限
     *
     * @param spmKey 未配置tlog_pull时使用的开关值
     */
    public void setTaskStatus(Context context, String spmKey) {
        // With an empty key or a null context the current status is kept unchanged.
        if (!TextUtils.isEmpty(spmKey) && context != null) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

            // A stored tlog_pull value takes precedence over spmKey even when it is "false"; any
            // value other than "true" or "false" leaves the status as it was, e.g. tlog_pull="yes"
            // with spmKey="true" changes nothing.
            if (settings.contains("tlog_pull")) {
                String tlog_pull = settings.getString("tlog_pull", "false");
                if ("true".equals(tlog_pull)) {
                    mTaskStatus = true;
                } else if ("false".equals(tlog_pull)) {
                    mTaskStatus = false;
                }
            } else {
                if ("true".equals(spmKey)) {
                    mTaskStatus = true;
                } else if ("false".equals(spmKey)) {
                    mTaskStatus = false;
                }
            }
        }
    }

    public void queryTraceStatus(final Context context) {
        if (mTaskStatus) {
            if (!mHasTraceStatus) {
                Log.i(TAG, "queryTraceStatus sucessed!");
                // The flag is raised before the task runs, so further calls, while the query is in
                // flight or after it ends, are ignored until cleanTraceStatusFlag.
                mHasTraceStatus = true;
                new QueryTraceStatus(context).execute();
            }
        } else {
            Log.i(TAG, "queryTraceStatus failed!");
        }
    }

    public void cleanTraceStatusFlag() {
        Log.i(TAG, "clean TraceStatusFlag");
        mHasTraceStatus = false;
    }

    private void queryTaskInfo(final Context context, final String data) {
        // A new AsyncTask is created per call because an AsyncTask instance can execute only once.
        new QueryTaskInfo(context).execute(data);
    }

    public void sendResponse(Context context, String appVersion, String appKey, JSONObject sendData, String taskId) {
        // For "mtop" the reply goes through RemoteDebugBusiness with the version and appkey from
        // TLogInitializer rather than the passed ones, and taskId is not sent; a null or other key
        // goes to the registered TLogResponse and is dropped when none is registered.
        if (appKey != null && appKey.equals("mtop")) {
            RemoteDebugBusiness business = RemoteDebugBusiness.getInstance(context, TLogInitializer.getTTID());
            business.responseTask(TLogInitializer.getAppVersion(), TLogInitializer.getAppkey(), sendData.toString(),
                    new MtopResponseListener());
        } else if (TLogInitializer.getTLogResponse() != null) {
            TLogInitializer.getTLogResponse().sendResponse(context, appVersion, appKey, sendData, taskId);
        }
    }

    private void pollGetTask(final Context context, final String data) {
        // Without a session or a strategy no further poll is scheduled, which ends the polling
        // chain.
        if (mTraceStatusInfo == null || mTraceStatusInfo.getStrategy() == null) {
            return;
        }
        // Only REALTIME sessions repoll, resending the same data; the delay is queryFrequency
        // seconds in milliseconds, e.g. 5 gives 5000 ms.
        if (mTraceStatusInfo.getTraceMode() == TaskStatusInfo.TraceMode.REALTIME && mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecked at run time because the session may have been removed or stopped
                    // during the delay; clearing it also makes any other pending poll return.
                    if (mTraceStatusInfo == null || mTraceStatusInfo.isStop()) {
                        mTraceStatusInfo = null;
                        return;
                    }
                    queryTaskInfo(context, data);
                }
            }, mTraceStatusInfo.getStrategy().queryFrequency * 1000);
        }
    }

    private TaskStatusInfo dealTraceStatus(String response) {
        // An empty reply, or one fastjson cannot parse, yields null instead of throwing.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject in;
        try {
            in = JSON.parseObject(response);
        } catch (Exception e) {
            return null;
        }
        return in == null ? null : dealTraceStatus(in);
    }

    /**
     * 解析任务状态信息，成功时确保主线程Handler已创建
     */
    private TaskStatusInfo dealTraceStatus(JSONObject in) {
        TaskStatusInfo traceStatusInfo = null;
        if (in == null) {
            return null;
        }
        // Any exception from makeInfo yields null; the Handler is created only once a status
        // parses, so pollGetTask then has somewhere to post.
        try {
            traceStatusInfo = TaskStatusInfo.makeInfo(in);
            if (traceStatusInfo != null && mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
        } catch (Exception e) {
        }
        return traceStatusInfo;
    }

    public void removeTraceStatus() {
        // Dropping the session makes any already-posted poll return at its next run without
        // querying.
        mTraceStatusInfo = null;
    }

    /**
     * Fetches the trace status in doInBackground and applies it in onPostExecute, which AsyncTask
     * runs on the main thread.
     */
    public class QueryTraceStatus extends AsyncTask<Void, Void, String> {
        Context mContext;

        public QueryTraceStatus(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            RemoteDebugBusiness business = RemoteDebugBusiness.getInstance(mContext, TLogInitializer.getTTID());
            return business.queryTraceStatusInfo(TLogInitializer.getAppVersion(), TLogInitializer.getAppkey(), getTraceStatusData(mContext).toString());
        }

        @Override
        protected void onPostExecute(String result) {
            // A null reply ends the session and drops the Handler, so no further polls are
            // scheduled until a later status parses.
            if (result != null) {
                TaskStatusInfo traceStatusInfo = dealTraceStatus(result);
                if (traceStatusInfo != null) {
                    if (mTraceStatusInfo == null) {
                        mTraceStatusInfo = traceStatusInfo;
                    } else {
                        String oldSession = mTraceStatusInfo.getSession();
                        String newSession = traceStatusInfo.getSession();
                        // A reply for the session already held is ignored, so a second polling
                        // chain is not started; if either session is null the reply counts as new
                        // and replaces the held one.
                        if (oldSession != null && newSession != null && oldSession.equals(newSession)) {
                            return;
                        }

                        mTraceStatusInfo = traceStatusInfo;
                    }

                    // In OTHERS mode the session is stored but no task query starts.
                    if (mTraceStatusInfo.getTraceMode() != TaskStatusInfo.TraceMode.OTHERS) {
                        if (traceStatusInfo != null) {
                            String taskId = traceStatusInfo.getTaskId();
                            String session = traceStatusInfo.getSession();
                            JSONObject data = new JSONObject();
                            data.put("appKey", TLogInitializer.getAppkey());
                            data.put("user", TLogInitializer.getUserNick());
                            data.put("deviceId", TLogInitializer.getUTDID());
                            data.put("taskId", taskId);
                            data.put("session", session);

                            // Starts the task-query loop; later rounds use the data rebuilt in
                            // QueryTaskInfo.onPostExecute.
                            queryTaskInfo(mContext, data.toString());
                        }
                    }
                }
            } else {
                mTraceStatusInfo = null;
                mHandler = null;
            }
        }
    }

    /**
     * Fetches task details for the request JSON in params[0], passes the reply on for command
     * handling, then schedules the next poll.
     */
    public class QueryTaskInfo extends AsyncTask<String, Void, String> {
        Context mContext;

        public QueryTaskInfo(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            RemoteDebugBusiness business = RemoteDebugBusiness.getInstance(mContext, TLogInitializer.getTTID());
            return business.queryTaskInfo(TLogInitializer.getAppVersion(), TLogInitializer.getAppkey(), params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Rebuilt every round; on a null reply taskId and session are left out, so the
                // next poll carries only appKey, user and deviceId.
                JSONObject sendData = new JSONObject();
                sendData.put("appKey", TLogInitializer.getAppkey());
                sendData.put("user", TLogInitializer.getUserNick());
                sendData.put("deviceId", TLogInitializer.getUTDID());

                if (result != null) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    String session = jsonObject.getString("session");
                    // The whole reply is handed over with "mtop" as the key, the same value
                    // sendResponse matches to answer through RemoteDebugBusiness.
                    TLogCommandPareser.parseCommond(result, null, "mtop");
                    sendData.put("taskId", jsonObject.getString("taskId"));
                    sendData.put("session", session);
                }
                // Reached on null replies too, but any exception above, such as an unparsable
                // reply, skips it and so ends realtime polling.
                pollGetTask(mContext, sendData.toString());
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Most entries are {value, timestamp} objects, each timestamp from its own currentTimeMillis
     * call. rom, network and carrier carry only a value, and osVersion holds the release plus AOP
     * support under "extension".
     */
    private JSONObject getTraceStatusData(Context context) {
        JSONObject requestData = new JSONObject();
        requestData.put("appKey", TLogInitializer.getAppkey());
        requestData.put("appVersion", TLogInitializer.getAppVersion());

        JSONObject userInfo = new JSONObject();
        userInfo.put("value", TLogInitializer.getUserNick());
        userInfo.put("timestamp", System.currentTimeMillis());
        requestData.put("userInfo", userInfo);

        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("value", TLogInitializer.getUTDID());
        deviceInfo.put("timestamp", System.currentTimeMillis());
        requestData.put("deviceId", deviceInfo);

        JSONObject model = new JSONObject();
        model.put("value", Build.MODEL);
        model.put("timestamp", System.currentTimeMillis());
        requestData.put("model", model);

        JSONObject brand = new JSONObject();
        brand.put("value", Build.BRAND);
        brand.put("timestamp", System.currentTimeMillis());
        requestData.put("brand", brand);

        JSONObject rom = new JSONObject();
        rom.put("value", Build.MANUFACTURER);
        requestData.put("rom", rom);

        JSONObject osVersion = new JSONObject();
        osVersion.put("osVersion", Build.VERSION.RELEASE);
        osVersion.put("extension", AOPUtils.isSupportAOP());
        requestData.put("osVersion", osVersion);

        JSONObject network = new JSONObject();
        network.put("value", TLogUtils.getNetWorkType(context));
        requestData.put("network", network);

        JSONObject carrier = new JSONObject();
        carrier.put("value", TLogUtils.getCarrier(context));
        requestData.put("carrier", carrier);

        JSONObject isProxy = new JSONObject();
        String porxyHost = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(porxyHost)) {
            isProxy.put("value", false);
        } else {
            isProxy.put("value", true);
        }

        return requestData;
    }

    /**
     * Only logs the outcome. Success logs the response bytes decoded with the default charset, and
     * an invalid session logs a note. Other failures log the service-error line only when none of
     * the system, network, expiry, 41X, lock or SDK error flags apply.
     */
    public class MtopResponseListener implements MtopCallback.MtopFinishListener {
        @Override
        public void onFinished(MtopFinishEvent finishEvent, Object arg) {
            MtopResponse response = finishEvent.getMtopResponse();
            if (response.isApiSuccess()) {
                Log.i(TAG, new String(response.getBytedata()));
            } else if (response.isSessionInvalid()) {
                Log.i(TAG, "session 失效");
            } else if (!response.isSystemError() && !response.isNetworkError() && !response.isExpiredRequest()
                    && !response.is41XResult() && !response.isApiLockedResult() && !response.isMtopSdkError()) {
                Log.i(TAG, "muto-remote 服务出现错误");
            }

            return;
        }
    }
}
