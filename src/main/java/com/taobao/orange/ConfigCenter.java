/*
 * Keeps a process-wide store of remote configuration. An index lists namespaces with versions,
 * resource ids and md5s, and a namespace's config is fetched only when its index version exceeds
 * the cached one. init starts a background load that restores the index and configs from local
 * storage and, for most host packages, then fetches the index and the high-priority namespaces
 * over the network. Reads are served from ConfigCache and each read also schedules a
 * version-checked refresh; fetched configs are cached in memory, reported to that namespace's
 * listener, then persisted. Failed fetches are counted in mFailRequests and retried on entering
 * the foreground or after an index load.
 */
package com.taobao.orange;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.orange.aidl.ParcelableConfigListener;
import com.taobao.orange.aidl.ParcelableConfigListenerV1;
import com.taobao.orange.cache.ConfigCache;
import com.taobao.orange.cache.IndexCache;
import com.taobao.orange.model.ConfigDO;
import com.taobao.orange.model.IndexDO;
import com.taobao.orange.model.NameSpaceDO;
import com.taobao.orange.request.CdnConfigResourceRequest;
import com.taobao.orange.request.CdnIndexResourceRequest;
import com.taobao.orange.request.ConfigRequest;
import com.taobao.orange.request.IndexRequest;
import com.taobao.orange.request.ORequest;
import com.taobao.orange.statis.TimeMonitor;
import com.taobao.orange.util.OLog;
import com.taobao.orange.util.StringUtil;
import com.taobao.orange.xcmd.ConfigXcmdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.xcommand.XcmdEventMgr;

import org.json.JSONObject;

/**
 * Singleton entry point; all state lives in this one instance and is shared between caller threads
 * and the pool tasks it launches.
 */
@SuppressWarnings("deprecation")
public class ConfigCenter implements IConfigInterface {
    private static final String TAG = "ConfigCenter";
    /**
     * Attempts per fetch. For configs the last attempt always uses the API request instead of the
     * CDN resource; for the index this happens only when a CDN URL was given.
     */
    private static final int MAX_RETRY = 3;
    /**
     * retryFailRequests skips keys whose count exceeds this, so a key is retried after each of its
     * first three failures and then left alone until a success removes it.
     */
    private static final int MAX_FAIL_TIMES = 3; //最大失败累计次数，超过后不重试

    private static ConfigCenter mInstance = new ConfigCenter();
    private boolean mIsInit = false;
    /**
     * Shared by load and updateIndex so the high-priority namespaces and the first retry pass are
     * triggered once, by whichever path runs first.
     */
    private volatile boolean mFirstLoadIndex = true; //首次访问index

    /**
     * At most one listener per namespace across both maps, because registering either kind first
     * unregisters the namespace from both.
     */
    private Map<String, ParcelableConfigListener> mListeners = new ConcurrentHashMap<>();
    private Map<String, ParcelableConfigListenerV1> mListenersV1 = new ConcurrentHashMap<>();
    /**
     * Holds cache-prefixed namespace keys while a fetch is in progress; isLoading and loadConfig
     * use it to drop duplicate fetches.
     */
    private Set<String> mConfigLoadingSet = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Keys are namespace names, plus the index file name for index fetches; retryFailRequests
     * tells them apart by that name.
     */
    private Map<String, Integer> mFailRequests = new ConcurrentHashMap<>(); //失败次数，成功后移除
    /**
     * Lets only one index fetch run at a time; it is set inside a synchronized block and cleared
     * in loadIndex's finally.
     */
    private volatile boolean mIsIndexLoading = false;

    private IndexCache mIndexCache = new IndexCache();
    private ConfigCache mConfigCache = new ConfigCache();

    public static ConfigCenter getInstance() {
        return mInstance;
    }

    @Override
    public void init(Context context) {
        // A null context is only logged; initialization still proceeds with it.
        if (context == null) {
            OLog.e(TAG, "context null");
        }
        OLog.i(TAG, null, "init", mIsInit);
        // Only the first call sets the context and starts loading; later calls do nothing.
        if (!mIsInit) {
            GlobalOrange.setContext(context);
            mIsInit = true;
            initialize();
        }
    }

    /**
     * 注册
     */
    @Deprecated
    @Override
    public void registerListener(String[] groupnames, ParcelableConfigListener listener) {
        // Each name is registered on its own, replacing any listener of either version already
        // held for it.
        if (groupnames == null || listener == null) {
            OLog.e(TAG, "registerListener namespace null or listener null");
            return;
        }
        for (String namespace : groupnames) {
            OLog.i(TAG, "registerListener", "namespace", namespace, "listener", listener);
            registerListener(namespace, listener);
        }
    }

    public void registerListener(String[] groupnames, ParcelableConfigListenerV1 listener) {
        if (groupnames == null || listener == null) {
            OLog.e(TAG, "registerListener namespace null or listener null");
            return;
        }
        for (String namespace : groupnames) {
            OLog.i(TAG, "registerListener", "namespace", namespace, "listener", listener);
            registerListener(namespace, listener);
        }
    }

    /**
     * 反注册
     */
    @Override
    public void unregisterListener(String[] groupnames) {
        if (groupnames == null) {
            return;
        }
        for (String namespace : groupnames) {
            OLog.i(TAG, "unregisterListener", "namespace", namespace);
            unregisterListener(namespace);
        }
    }

    @Override
    public String getConfig(String groupName, String key, String defaultVal) {
        // Before init, the group is recorded as failed so a later retry pass can fetch it; the
        // default is returned.
        if (!mIsInit) {
            OLog.e(TAG, "getConfig not init,return default");
            addFail(groupName);
        } else {
            String value = mConfigCache.getConfig(groupName, key);
            if (value == null) {
                if (OLog.isPrintLog(OLog.Level.I)) {
                    OLog.i(TAG, "getConfig value null", "groupName", groupName, "key", key, "default", defaultVal);
                }
                value = defaultVal;
            } else if (OLog.isPrintLog(OLog.Level.I)) {
                OLog.i(TAG, "getConfig", "groupName", groupName, "key", key, "value", value);
            }
            // Every read schedules a background refresh that only reaches the network when the
            // index lists a newer version, so the value returned here can be the older one.
            loadConfig(groupName);
            return value;
        }
        return defaultVal;
    }

    @Override
    public Map<String, String> getConfigs(String groupName) {
        if (!mIsInit) {
            OLog.e(TAG, "getConfig not init,return null");
            addFail(groupName);
            return null;
        }
        // May be null when nothing is cached for the group; the caller gets null and the refresh
        // below still runs.
        Map<String, String> result = mConfigCache.getConfig(groupName);
        if (result == null) {
            if (OLog.isPrintLog(OLog.Level.I)) {
                OLog.i(TAG, "getConfigs null", "groupName", groupName);
            }
        } else if (OLog.isPrintLog(OLog.Level.I)) {
            OLog.i(TAG, "getConfigs", "groupName", groupName, "config", result.toString());
        }
        loadConfig(groupName);
        return result;
    }

    @Override
    public void enterForeground() {
        OLog.i(TAG, "enterForeground");
        // The background flag is updated even before init, so it reflects app state from the
        // start.
        GlobalOrange.getInstance().setBackground(false);
        if (!mIsInit) {
            OLog.i(TAG, "enterForeground not init yet");
            return;
        }
        //当进入前台，重试失败的请求
        retryFailRequests();
    }

    @Override
    public void enterBackground() {
        OLog.i(TAG, "enterBackground");
        GlobalOrange.getInstance().setBackground(true);
    }

    public JSONObject getAllConfigs() {
        JSONObject result = null;
        try {
            Map<String, ConfigDO> results = mConfigCache.getConfigMap();
            // Converts through a fastjson string into org.json, so a failure in either step yields
            // null instead of an exception.
            String json = JSON.toJSONString(results);
            result = new JSONObject(json);
        } catch (Exception e) {
            OLog.e(TAG, "getAllConfigs", e);
            e.printStackTrace();
        }
        return result;
    }

    public JSONObject getIndex() {
        JSONObject result = null;
        try {
            String json = JSON.toJSONString(mIndexCache.getIndex());
            result = new JSONObject(json);
        } catch (Exception e) {
            OLog.e(TAG, "getIndex", e);
            e.printStackTrace();
        }
        return result;
    }

    public JSONObject getIndexAndConfigs() {
        JSONObject result = null;
        try {
            // Either entry may be null if its own conversion failed.
            Map<String, JSONObject> all = new HashMap<>();
            all.put("index", getIndex());
            all.put("config", getAllConfigs());
            result = new JSONObject(all);
        } catch (Exception e) {
            OLog.e(TAG, "getIndexAndConfigs", e);
            e.printStackTrace();
        }
        return result;
    }

    public void clearCache() {
        // Only clears; nothing is reloaded until the next read or index fetch.
        mIndexCache.clearIndexCache();
        mConfigCache.cleanConfig(GlobalOrange.getContext());
    }

    /**************************init***************************/
    private void initialize() {
        OLog.i(TAG, "initialize");

        //start load config
        registerXcmdListener();
        // load works on a pool thread, so initialize returns before the local caches are restored.
        load();
        TimeMonitor.register();
    }

    @Deprecated
    private void registerListener(String namespace, ParcelableConfigListener listener) {
        if (TextUtils.isEmpty(namespace) || listener == null) {
            OLog.e(TAG, "registerListener namespace null or listener null");
            return;
        }
        // Clearing the namespace from both maps keeps a single listener per namespace, so a V1
        // registration replaces a V0 one and the reverse.
        unregisterListener(namespace);
        mListeners.put(namespace, listener);
    }

    private void registerListener(String namespace, ParcelableConfigListenerV1 listener) {
        if (TextUtils.isEmpty(namespace) || listener == null) {
            OLog.e(TAG, "registerListener namespace null or listener null");
            return;
        }
        unregisterListener(namespace);
        mListenersV1.put(namespace, listener);
    }

    private void unregisterListener(String namespace) {
        mListeners.remove(namespace);
        mListenersV1.remove(namespace);
    }

    private void load() {
        // Local index and configs are restored before any network step, since loadIndex sends the
        // cached index versions and loadConfig compares against cached config versions.
        OThreadPoolExecutorFactory.execute(new Runnable() {
            @Override
            public void run() {
                //1.load local index
                mIndexCache.loadLocalIndex();
                //2.load local config
                mConfigCache.loadLocalConfig();
                //3.高优数据后台线程拉取
                if (mFirstLoadIndex && !"com.taobao.taobao".equals(GlobalOrange.getContext().getPackageName())) {
                    // Cleared before fetching so a later updateIndex does not load the
                    // high-priority namespaces again; when the package name equals the hard-coded
                    // one this whole block is skipped and the network load waits for updateIndex.
                    mFirstLoadIndex = false;
                    OLog.i(TAG, "not taobao, load index from mtop");
                    // Runs synchronously on this pool thread, so the high-priority list below
                    // comes from the freshly cached index when the fetch succeeded.
                    loadIndexMtopApi();
                    loadConfigs(mIndexCache.getHighLevelNameSpaces());
                    retryFailRequests();
                }
            }
        });
    }

    private void loadIndexMtopApi() {
        loadIndex(null, null);
    }

    public void loadIndex(String cdnUrl, String cdnMd5) {
        synchronized (this) {
            // Check and set happen under the lock so two callers cannot both start; the second
            // returns at once without waiting for a result.
            if (mIsIndexLoading) {
                OLog.i(TAG, "loadIndex is loading");
                return;
            }
            mIsIndexLoading = true;
        }
        GlobalOrange.getInstance().getEnv();
        ORequest<IndexDO> request = null;
        String exception = "";
        try {
            // With a CDN URL, attempts 1 and 2 fetch the CDN resource and attempt 3 falls back to
            // the API request; with no URL all three use the API request carrying the cached app
            // and version index versions.
            for (int retryTimes = 1; retryTimes <= MAX_RETRY; retryTimes++) {
                try {
                    OLog.i(TAG, "loadIndex start", "appIndexVersion", mIndexCache.getAppIndexVersion(),
                        "versionIndexVersion", mIndexCache.getVersionIndexVersion(), "retryTimes", retryTimes);

                    if (TextUtils.isEmpty(cdnUrl)) {
                        request = new IndexRequest(mIndexCache.getAppIndexVersion(), mIndexCache.getVersionIndexVersion());
                    } else if (retryTimes == MAX_RETRY) { //如果加载CDN失败，尝试走mtop
                        request = new IndexRequest(mIndexCache.getAppIndexVersion(), mIndexCache.getVersionIndexVersion());
                    } else {
                        request = new CdnIndexResourceRequest(cdnUrl, cdnMd5);
                    }
                    IndexDO indexDO = request.syncRequest();
                    String name = IndexCache.getIndexFileName();
                    // A successful request with a null or invalid body is not cached but still
                    // clears the failure count and is reported as a success.
                    if (request.isSuccess()) {
                        if (indexDO == null || !indexDO.isValid()) {
                            OLog.e(TAG, "loadIndex index null or invalid,dont cache");
                        } else {
                            mIndexCache.cacheIndex(indexDO);
                            TimeMonitor time = new TimeMonitor();
                            // createTime is parsed to a number and committed with true for an
                            // index measurement; config fetches pass false.
                            long serverTime = StringUtil.parseLong(indexDO.createTime);
                            time.commit(true, serverTime);
                        }
                        removeFail(name);
                        AppMonitor.Alarm.commitSuccess("OrangeConfig", "index_rate", "retry " + retryTimes);
                        AppMonitor.Alarm.commitSuccess("private_orange", "ORANGE_INDEX_RATE_POINT", "retry " + retryTimes);
                    } else {
                        // Every failed attempt increments the index's count, so three failed
                        // attempts in one call add three.
                        addFail(name); //添加失败项 后续重试
                        StringBuilder sb = new StringBuilder();
                        sb.append(request.getErrorMsg()).append("|").append(exception).append("|");
                        sb.append(SDKConfig.getInstance().getGlobalAppKey()).append("|");
                        sb.append(SDKConfig.getInstance().getGlobalAppVersion()).append("|");
                        sb.append(SDKConfig.getInstance().getGlobalTtid()).append("|");
                        sb.append(SDKConfig.getInstance().getGlobalUtdid());
                        AppMonitor.Alarm.commitFail("private_orange", "ORANGE_INDEX_RATE_POINT",
                            "request fail", String.valueOf(request.getErrorCode()), sb.toString());
                    }
                    // The loop ends on success or after the third attempt; only a failed attempt
                    // below the limit goes round again.
                    if (retryTimes >= MAX_RETRY) {
                        return;
                    }
                    if (request.isSuccess()) {
                        return;
                    }
                } catch (Throwable e) {
                    // Any exception ends the call without further attempts; its text is kept for
                    // the report built in finally.
                    exception = e.toString();
                    OLog.e(TAG, "loadIndex", e);
                    return;
                }
            }
        } finally {
            // Cleared on every exit path, including the returns inside the loop, so a later
            // loadIndex can run.
            mIsIndexLoading = false;
            // request stays null only if an exception was thrown before the first request was
            // built.
            if (request == null) {
                AppMonitor.Alarm.commitFail("OrangeConfig", "index_rate", "request null",
                    String.valueOf(8001), exception);
            } else if (!request.isSuccess()) {
                //-2 不上报
                if (request.getErrorCode() == -2) {
                    // Error code -2 returns without the summary report; the per-attempt reports
                    // inside the loop are unaffected.
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(request.getErrorMsg()).append("|").append(exception).append("|");
                sb.append(SDKConfig.getInstance().getGlobalAppKey()).append("|");
                sb.append(SDKConfig.getInstance().getGlobalAppVersion()).append("|");
                sb.append(SDKConfig.getInstance().getGlobalTtid()).append("|");
                sb.append(SDKConfig.getInstance().getGlobalUtdid());
                AppMonitor.Alarm.commitFail("OrangeConfig", "index_rate", "request fail",
                    String.valueOf(request.getErrorCode()), sb.toString());
            }
        }
    }

    private void loadConfig(final String namespace) {
        // Only checks whether a fetch is in progress; the version check happens on the pool thread
        // once the namespace is looked up in the index.
        if (isLoading(namespace)) {
            OLog.i(TAG, "loadConfig isloading" + namespace);
        } else {
            OThreadPoolExecutorFactory.execute(new Runnable() {
                @Override
                public void run() {
                    // If the namespace is absent from the index and this yields null,
                    // loadConfig(NameSpaceDO) logs and returns.
                    NameSpaceDO namespaceDO = mIndexCache.getNameSpace(namespace);
                    loadConfig(namespaceDO);
                }
            });
        }
    }

    public void loadConfig(NameSpaceDO nameSpaceDO) {
        // Namespaces of type CUSTOM are never fetched here.
        if (nameSpaceDO == null || "CUSTOM".equals(nameSpaceDO.type)) {
            OLog.e(TAG, "loadConfig null or type invalid", "nameSpaceDO", nameSpaceDO);
            return;
        }
        String key = ConfigCache.getConfigPrefix() + nameSpaceDO.name;
        ConfigDO localConfigDO = mConfigCache.getConfigDO(nameSpaceDO.name);
        // Versions are compared as numbers: a local "5" against an index "7" fetches, while an
        // equal or higher local version returns; a missing cached config counts as version 0.
        long localversion = localConfigDO == null ? 0 : StringUtil.parseLong(localConfigDO.version);
        long version = StringUtil.parseLong(nameSpaceDO.version);
        //version不一致
        if (localversion >= version) {
            OLog.i(TAG, "loadConfig no need update", "key", key, "localversion", localversion, "version", version);
            return;
        }
        // Checked again under the lock because isLoading ran without it and another thread may
        // have started the same namespace since.
        synchronized (this) {
            if (mConfigLoadingSet.contains(key)) {
                OLog.i(TAG, "loadConfig is loading", "key", key);
                return;
            }
            mConfigLoadingSet.add(key);
        }
        ORequest<ConfigDO> request = null;
        String exception = "";
        try {
            //cdn地址等于完整cdn地址
            String cdnUrl = mIndexCache.getCdnUrl() + "/" + nameSpaceDO.resourceId;
            for (int retryTimes = 1; retryTimes <= MAX_RETRY; retryTimes++) {
                if (OLog.isPrintLog(OLog.Level.I)) {
                    OLog.i(TAG, "loadConfig start", "nameSpaceDO", nameSpaceDO.toString(), "retryTimes", retryTimes);
                }
                // Attempts 1 and 2 fetch the CDN resource checked against the namespace md5;
                // attempt 3 asks the API by name and version.
                if (retryTimes == MAX_RETRY) {
                    request = new ConfigRequest(nameSpaceDO.name, nameSpaceDO.version);
                } else {
                    request = new CdnConfigResourceRequest(cdnUrl, nameSpaceDO.md5);
                }
                // Stops once the config is stored; a successful request whose body was rejected
                // also stops at the isSuccess check below, so only failed requests go round again.
                if (loadConfig(request, retryTimes, nameSpaceDO.name)) {
                    break;
                }
                if (retryTimes >= MAX_RETRY) {
                    break;
                }
                if (request.isSuccess()) {
                    break;
                }
            }
        } catch (Throwable e) {
            exception = e.toString();
            OLog.e(TAG, "loadConfig", e);
        } finally {
            // Removing the key in finally lets later reads trigger a fetch even after an
            // exception.
            mConfigLoadingSet.remove(key);
            if (request == null) {
                AppMonitor.Alarm.commitFail("OrangeConfig", "config_rate", "request null" + nameSpaceDO.name,
                    String.valueOf(8001), exception);
            } else if (!request.isSuccess()) {
                //-2 不上报
                if (request.getErrorCode() == -2) {
                    // Error code -2 returns without the summary report.
                    return;
                }
                AppMonitor.Alarm.commitFail("OrangeConfig", "config_rate", nameSpaceDO.name,
                    String.valueOf(request.getErrorCode()), request.getErrorMsg() + exception);
            }
        }
    }

    private boolean loadConfig(ORequest<ConfigDO> request, int retryTimes, String nameSpaceName) {
        boolean result = false;
        // Runs the request on the calling thread, which is a pool task or the caller of
        // updateIndex.
        ConfigDO configDO = request.syncRequest();
        if (request.isSuccess()) {
            if (configDO == null || !configDO.isValid()) {
                String config = configDO == null ? "config null" : configDO.toString();
                OLog.e(TAG, "config null or invalid", "config", config);
                AppMonitor.Alarm.commitFail("private_orange", "ORANGE_GROUP_RATE_POINT", "request succ but config invalid",
                    "config invalid", config);
            } else {
                String key = ConfigCache.getConfigPrefix() + nameSpaceName;

                //内存缓存
                mConfigCache.cacheConfig(key, configDO);
                // Notification is queued only after the in-memory cache holds the new config, so a
                // listener reading through getConfig sees the new value; false marks it as freshly
                // fetched.
                notifyListeners(configDO.name, false);
                //本地缓存
                mConfigCache.persistentConfig(key, configDO);
                // Success clears the namespace's failure count, taking it off the retry list.
                removeFail(nameSpaceName);

                //时延计算
                TimeMonitor time = new TimeMonitor();
                long serverTime = StringUtil.parseLong(configDO.createTime);
                time.config_name = configDO.name;
                time.commit(false, serverTime);

                AppMonitor.Alarm.commitSuccess("OrangeConfig", "config_rate", nameSpaceName);
                AppMonitor.Alarm.commitSuccess("private_orange", "ORANGE_GROUP_RATE_POINT", "retry " + retryTimes);
                // Only a valid, stored config returns true.
                result = true;
            }
        } else {
            //放入重试列表
            addFail(nameSpaceName);
            // The counter incremented above keeps the namespace on the retry list until it passes
            // MAX_FAIL_TIMES.
            AppMonitor.Alarm.commitFail("private_orange", "ORANGE_GROUP_RATE_POINT", "request fail",
                    String.valueOf(request.getErrorCode()), request.getErrorMsg());
        }
        return result;
    }

    private void loadConfigs(List<NameSpaceDO> list) {
        if (list == null || list.isEmpty()) {
            OLog.e(TAG, "loadConfigs null");
            return;
        }
        for (NameSpaceDO nameSpaceDO : list) {
            // Namespaces are fetched one after another on the caller's thread, each with its own
            // version check and up to three attempts.
            loadConfig(nameSpaceDO);
        }
    }

    /**
     * 通知指定namespace配置已经更新
     * 遍历触发所有namespace listener，也需要触发V1版本
     * @param fromCache 是否从缓存直接返回，若不是则为从网络拉取的新配置
     */
    public void notifyListeners(final String namespace, final boolean fromCache) {
        // Listeners are called from a task handed to executeInSingle, not on the caller's thread.
        OThreadPoolExecutorFactory.executeInSingle(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(namespace)) {
                    return;
                }
                long start = System.currentTimeMillis();
                // Both maps are keyed by namespace, so each loop calls at most one listener; an
                // exception from a listener is logged and does not stop the other loop.
                Iterator<Map.Entry<String, ParcelableConfigListener>> iterator = mListeners.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ParcelableConfigListener> entry = iterator.next();
                    ParcelableConfigListener listener = entry.getValue();
                    try {
                        if (namespace.equals(entry.getKey())) {
                            OLog.i(TAG, "notifyListener", "namespace", namespace);
                            listener.onConfigUpdate(namespace);
                        }
                    } catch (Exception e) {
                        OLog.e(TAG, "notifyListeners", e, "namespace", namespace);
                        e.printStackTrace();
                    }
                }

                // V1 listeners also learn whether the update came from cache.
                Iterator<Map.Entry<String, ParcelableConfigListenerV1>> iteratorV1 = mListenersV1.entrySet().iterator();
                while (iteratorV1.hasNext()) {
                    Map.Entry<String, ParcelableConfigListenerV1> entry = iteratorV1.next();
                    ParcelableConfigListenerV1 listener = entry.getValue();
                    try {
                        if (namespace.equals(entry.getKey())) {
                            OLog.i(TAG, "notifyListener", "namespace", namespace, "fromeCache", fromCache);
                            listener.onConfigUpdate(namespace, fromCache);
                        }
                    } catch (Exception e) {
                        OLog.e(TAG, "notifyListeners", e, "namespace", namespace);
                        e.printStackTrace();
                    }
                }
                if (OLog.isPrintLog(OLog.Level.I)) {
                    OLog.i(TAG, "notifyListeners", "cost", System.currentTimeMillis() - start);
                }
            }
        });
    }

    public boolean isLoading(String namespace) {
        // Uses the same prefixed key that loadConfig(NameSpaceDO) adds, so both must build it the
        // same way.
        String key = ConfigCache.getConfigPrefix() + namespace;
        return mConfigLoadingSet.contains(key);
    }

    /**************************接收xcmd指令下载**************************/
    public void updateIndex(String cdnUrl, String cdnMd5) {
        if (OLog.isPrintLog(OLog.Level.I)) {
            OLog.i(TAG, "updateIndex", "cdnUrl", cdnUrl, "cdnMd5", cdnMd5);
        }
        //拉取index
        loadIndex(cdnUrl, cdnMd5);

        //拉取所有config
        List<NameSpaceDO> namespaceDOs = new ArrayList<>();
        // Refreshes only namespaces already in the config cache; loadConfig skips any whose lookup
        // gave null or whose index version is not newer.
        for (Map.Entry<String, ConfigDO> entry: mConfigCache.getConfigMap().entrySet()) {
            String namespace = entry.getValue().name;
            namespaceDOs.add(mIndexCache.getNameSpace(namespace));
        }
        if (namespaceDOs.size() > 0) {
            loadConfigs(namespaceDOs);
        }

        //高优数据后台线程拉取（首次）
        if (mFirstLoadIndex) {
            mFirstLoadIndex = false;
            OLog.i(TAG, "frist update index, load highlevel configs");
            loadConfigs(mIndexCache.getHighLevelNameSpaces());
            retryFailRequests();
        }
    }

    private void registerXcmdListener() {
        XcmdEventMgr.getInstance().addOrangeXcmdListener(new ConfigXcmdListener());
    }

    /**************************重试机制**************************/
    private void addFail(String key) {
        OLog.e(TAG, "addFail", "key", key);
        // Counts start at 1 and rise per failure, so three failed index attempts give 3; empty
        // keys are ignored.
        if (!TextUtils.isEmpty(key)) {
            Integer value = mFailRequests.get(key);
            mFailRequests.put(key, value == null ? 1 : value + 1);
        }
    }

    private void removeFail(String key) {
        OLog.i(TAG, "removeFail", "key", key);
        if (!TextUtils.isEmpty(key)) {
            // Removal resets the count fully, so a later failure starts again at 1.
            mFailRequests.remove(key);
        }
    }

    /**
     * 重试，包括index、config
     */
    public void retryFailRequests() {
        // Without an available network nothing is retried and the counts stay as they are.
        if (!isNetworkConnected(GlobalOrange.getContext())) {
            return;
        }
        if (mFailRequests == null || mFailRequests.size() <= 0) {
            OLog.i(TAG, "no need retryFailRequests");
            return;
        }
        OLog.i(TAG, "start retryFailRequests" + mFailRequests.toString());
        //遍历重试
        for (final String key : mFailRequests.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Integer intergerValue = mFailRequests.get(key);
            int failTimes = intergerValue == null ? -1 : intergerValue;
            // With MAX_FAIL_TIMES at 3, counts 1 to 3 are retried and 4 or more are skipped.
            if (failTimes < 0 || failTimes > MAX_FAIL_TIMES) {
                continue;
            }
            OThreadPoolExecutorFactory.execute(new Runnable() {
                @Override
                public void run() {
                    OLog.i(TAG, "retryFailRequests", "name", key);
                    // The index file name marks the index entry; every other key is a namespace
                    // name.
                    if (IndexCache.getIndexFileName().equals(key)) {
                        loadIndexMtopApi();
                    } else {
                        // Goes through the loading check and the version comparison, so a
                        // namespace whose index version is not newer than the cached one is not
                        // fetched.
                        loadConfig(key);
                    }
                }
            });
        }
    }

    /**
     * Returns false for a null context, no active network or any exception from the system
     * service; otherwise reports whether the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isAvailable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
