/*
 * Fetches remote configuration of one ConfigType, caches it and hands it to registered
 * ConfigBusiness objects and ConfigResponseListener objects. syncConfiguration picks a URL by type
 * and starts a daemon ConfigSyncThread. That thread reads the cached JSON from preferences, posts
 * the positive "t" values of its entries as "cf", and runs a response accepted by
 * SuccessResponseChecker through handleResponse. handleResponse merges it with the cache, stores
 * it and applies it, and the raw text is then dispatched. The registration lists, the stopped flag
 * and the preferences access are guarded by this instance's monitor. startAll must follow
 * registration, and after shutdown no further configuration is applied.
 */
package com.taobao.statistic.module.config;

import com.taobao.statistic.core.Logger;
import com.taobao.statistic.core.SdkRuntime;
import com.taobao.statistic.core.store.CommitStore;
import com.taobao.statistic.data.SuccessResponseChecker;
import com.taobao.statistic.module.data.HttpRequester;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garnevio.android.utils.StringUtils;

/**
 *	所有配置的调度管理类
 *
 */
public class ConfigManager extends com.taobao.statistic.base.RuntimeModule {
    private Vector<ConfigBusiness> businesses = new Vector<ConfigBusiness>();
    private Vector<ConfigResponseListener> listeners = new Vector<ConfigResponseListener>();
    /**
     * Set only by shutdown and never reset, so once stopped, applyServerConfig does nothing for
     * the rest of this instance's life.
     */
    private boolean stopped = false;
    private final ConfigType configType;

    public ConfigManager(final SdkRuntime aRuntime, final ConfigType pConfigType) {
        super(aRuntime);
        // A null type falls back to DEFAULT, so the store key and merge rules always have a type
        // to branch on.
        configType = (pConfigType == null ? ConfigType.DEFAULT : pConfigType);
    }
    /**
     * 监听从服务端拉取配置后，服务端配置信息的分发处理。
     */
    public synchronized void addListener(final ConfigResponseListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
    /**
     *	 业务配置处理，并从服务端获取下发的配置信息
     *
     */
    public synchronized void addBusiness(final ConfigBusiness business) {
        if (business != null) {
            businesses.add(business);
        }
    }

    public void syncConfiguration() {
        String configurationUrl = null;
        try {
            if (configType == ConfigType.DEFAULT) {
                // A failure while looking up the URL is printed and leaves the URL null. No thread
                // is started and nothing is dispatched.
                configurationUrl = configContext.getUrlProvider().getConfigurationUrl();
            }else if(configType == ConfigType.TRACE_CONFIG) {
                configurationUrl = configContext.getUrlProvider().getTraceConfigurationUrl();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Runs asynchronously. When called from startAll the caller still holds the monitor, so
        // the thread's synchronized steps wait until startAll returns.
        if (!StringUtils.isEmpty(configurationUrl)) {
            ConfigSyncThread syncConfigurationThread = new ConfigSyncThread(configurationUrl);
            syncConfigurationThread.setName("SyncConfigurationThread");
            syncConfigurationThread.setDaemon(true);
            syncConfigurationThread.start();
        }
    }

    private class ConfigSyncThread extends Thread {
        private String configurationUrl = null;

        public ConfigSyncThread(final String aConfigurationUrl) {
            super();
            this.configurationUrl = aConfigurationUrl;
        }

        @Override
        public void run() {
            // syncConfiguration only starts this thread with a non-empty URL, so the final empty
            // dispatch is reached only if the thread is built some other way.
            if (!StringUtils.isEmpty(this.configurationUrl)) {
                String responseText = "";
                // The cache is read before the request so that the same snapshot both builds the
                // "cf" body and is merged with the response.
                JSONObject localData = loadServerConfig();
                String cf = prepareUpConfig(localData);
                Map<String, Object> postbody = new HashMap<String, Object>();
                postbody.put("cf", cf);
                byte[] data = HttpRequester.request(3,this.configurationUrl,postbody,true);
                // A null or empty body skips parsing, and businesses and listeners still receive
                // the empty string.
                if (data != null && data.length > 0) {
                    try {
                        responseText = new String(data, 0, data.length, "UTF-8");
                        Logger.i(2, "ConfigurationData", responseText);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        // A decoding failure returns before dispatch, so in that case no business
                        // or listener is told about the response at all.
                        return;
                    }
                    try {
                        // The response is applied only if the checker accepts it; whether or not it
                        // is applied, or if handling throws, the raw text goes to businesses and listeners.
                        if(SuccessResponseChecker.isSuccessResponse(responseText)) {
                            handleResponse(responseText,localData);
                        }
                    } catch(Exception e){}
                }
                try {
                    dispatchResponse(responseText);
                    return;
                } catch(Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            dispatchResponse("");
        }
    }
    public void startAll() {
        synchronized(this) {
            // Businesses are started before the sync thread exists, so they are running before any
            // applyConfiguration or onServerResponse call reaches them.
            for (ConfigBusiness business : businesses) {
                business.start();
            }
            syncConfiguration();
        }
    }

    public void shutdown() {
        synchronized (this) {
            for (ConfigBusiness business : businesses) {
                business.stop();
            }
            // Clearing the list means later dispatches reach only the listeners, which are kept
            // after shutdown.
            businesses.clear();
            this.stopped = true;
        }
    }

    private void applyServerConfig(JSONObject aConfigurations) {
        synchronized (this) {
            if (this.stopped) {
                return;
            }
            if(aConfigurations != null && businesses != null) {
                for(ConfigBusiness configurationBusiness : businesses) {
                    if(configurationBusiness != null) {
                        // Each business names the top-level keys it wants. A key missing from the
                        // configuration throws JSONException and is skipped.
                        List<String> configurationNameList = configurationBusiness.getConfigurationNames();
                        if(configurationNameList != null && configurationNameList.size() > 0) {
                            for(String configurationName : configurationNameList) {
                                Object configurationValue;
                                try {
                                    configurationValue = aConfigurations.get(configurationName);
                                } catch (JSONException e) {
                                    continue;
                                }
                                // Entries in the merged data are objects holding "t" and
                                // "content", so each business receives the converted form of the
                                // whole entry, not just its content. Empty results are not
                                // applied.
                                String value = StringUtils.convertObjectToString(configurationValue);
                                if(!StringUtils.isEmpty(value)) {
                                    configurationBusiness.applyConfiguration(configurationName, value);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    private void dispatchResponse(String responseText) {
        synchronized (this) {
            for (ConfigBusiness business : businesses) {
                business.onServerResponse(responseText);
            }
            // Businesses are notified before listeners, and both see the raw response text rather
            // than the merged data.
            for(ConfigResponseListener business : listeners){
                business.onResponse(responseText);
            }
        }
    }

    public JSONObject getBusinessConfig(final String pBusinessName){
        synchronized (this) {
        JSONObject lGrayRelaseConfig = null;
        if (pBusinessName != null) {
            JSONObject lServerConfig = loadServerConfig();
            if (lServerConfig != null) {
                try {
                    // Reads from the stored copy, not from a new request. getJSONObject throws for
                    // an absent or non-object entry, so such names give null, as does a null name.
                    lGrayRelaseConfig = lServerConfig.getJSONObject(pBusinessName);
                } catch (JSONException e) {
                    return null;
                }
            }
        }
        return lGrayRelaseConfig;
        }
    }

    public void removeBusinessConfig(final String pBusinessName){
        synchronized (this) {
            if (pBusinessName != null) {
                JSONObject lServerConfig = loadServerConfig();
                if (lServerConfig != null) {
                    try {
                        lServerConfig.remove(pBusinessName);
                        // Rewrites the whole stored object without the entry. Under TRACE_CONFIG
                        // this also runs the app-version cleanup in storeConfig.
                        storeConfig(lServerConfig);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Not synchronized itself. Its storeConfig and applyServerConfig calls each take the monitor
     * separately, so another thread may act between storing and applying.
     */
    private void handleResponse(String responseText,JSONObject localData) {
        try {
            JSONObject jResult = new JSONObject(responseText);
            if (jResult != null) {
                JSONObject jData = null;
                if(jResult.has("data")) {
                    String vData = jResult.getString("data");
                    if(!StringUtils.isEmpty(vData)) {
                        // If "data" is present but is a non-empty value that is not an object,
                        // getJSONObject throws and the whole response is dropped without storing
                        // anything.
                        jData = jResult.getJSONObject("data");
                    }
                }
                if(jData == null) {
                    jData = new JSONObject();
                }
                if(configType == ConfigType.DEFAULT) {
                    addTraceMarker(jResult,jData);
                }
                // The steps run in this order so that the marker entry goes through the merge, the
                // merged result is what gets cached, and businesses get exactly what was cached.
                jData = mergeServerConfig(jData,localData);
                storeConfig(jData);
                applyServerConfig(jData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The marker gets "t" 0, so prepareUpConfig never reports it back to the server. It is rebuilt
     * only when a response carries a non-empty top-level "t".
     */
    private void addTraceMarker(JSONObject jResult,JSONObject jData) throws JSONException {
        if(jResult.has("t")) {
            String tValue = jResult.getString("t");
            if(!StringUtils.isEmpty(tValue)) {
                JSONObject lJson = new JSONObject();
                lJson.put("content",tValue);
                lJson.put("t", 0);
                jData.put("B01N1", lJson);
            }
        }
    }
    private JSONObject mergeServerConfig(JSONObject jData,JSONObject localData) {
        JSONObject mergedData;
        try {
            mergedData = new JSONObject();
            Iterator<String> kiter = jData.keys();
            while(kiter.hasNext()) {
                String bizK = kiter.next();
                JSONObject serverV = jData.optJSONObject(bizK);
                // Server entries that are not objects or lack "content" are dropped, so they also
                // vanish from the cache after storing.
                if(serverV != null && serverV.has("content")) {
                    JSONObject bizm = new JSONObject();
                    JSONObject localV = localData.optJSONObject(bizK);
                    // 服务端返回gc_304时沿用本地缓存的配置
                    if("gc_304".equals(serverV.optString("content"))) {
                        if(localV == null) continue;
                        // A gc_304 content means the server has nothing newer, so the locally
                        // cached timestamp and content are reused; without a local copy the
                        // entry is skipped.
                        bizm.put("t", localV.getLong("t"));
                        bizm.put("content", localV.get("content"));
                    } else {
                        bizm.put("t", serverV.optLong("t"));
                        mergeTraceConfig(bizm,localV,serverV);
                    }
                    mergedData.put(bizK, bizm);

                }
            }
            Logger.i(2, "mergeServerConfig", mergedData.toString());
        } catch(Exception e) {
            // Any exception, such as a cached entry lacking "t" under gc_304, discards the whole
            // merge. The empty object returned is then stored and applied by handleResponse.
            mergedData = new JSONObject();
        }
        return mergedData;
    }

    /**
     * Fills "content" of the merged entry, and under TRACE_CONFIG may also override the "t" set by
     * the caller.
     */
    private void mergeTraceConfig(JSONObject bizm, JSONObject localV,JSONObject serverV) throws JSONException {
        if(configType == ConfigType.DEFAULT) {
            bizm.put("content",serverV.get("content"));
            return;
        } else if(configType == ConfigType.TRACE_CONFIG) {
            if("clear".equals(serverV.optString("content",null))) {
                // "clear" and "disable" both reset "t" to 0, so the entry is left out of the next
                // "cf" upload.
                bizm.put("t",0L);
                bizm.put("content", new JSONArray());
                return;
            } else if("disable".equals(serverV.optString("content",null))) {
                bizm.put("t",0L);
                bizm.put("content", "disable");
                return;
            }
            // Pages are merged by their "x" value. Server pages come first in server order, a
            // server page with del "y" removes that key, and local pages are kept only when the
            // server neither sent nor deleted their key. Example: server [p1, p2 del y] and local
            // [p1, p2, p3] give [server p1, local p3].
            JSONArray content = new JSONArray();
            Set<String> pagekeys = new HashSet<String>();
            Set<String> delPages = new HashSet<String>();
            JSONArray serverpages = serverV.optJSONArray("content");
            if(serverpages != null) {
                for(int i=0;i<serverpages.length();i++) {
                    JSONObject page = serverpages.optJSONObject(i);
                    // Pages without a string "x" are dropped from both sides. Duplicate server
                    // keys are all kept.
                    if(page != null && page.has("x")) {
                        String x = page.optString("x",null);
                        if(x == null) {
                            continue;
                        }
                        if(page.has("del") && "y".equals(page.optString("del",null))) {
                            delPages.add(x);
                            continue;
                        }
                        content.put(page);
                        pagekeys.add(x);
                    }
                }
            }
            if(localV != null) {
                JSONArray localpages = localV.optJSONArray("content");
                if(localpages != null) {
                    for(int i=0;i<localpages.length();i++) {
                        JSONObject page = localpages.optJSONObject(i);
                        if(page != null && page.has("x")) {
                            String x = page.optString("x",null);
                            if(x == null) {
                                continue;
                            }
                            if(!pagekeys.contains(x) && !delPages.contains(x)) {
                                content.put(page);
                            }
                        }
                    }
                }
            }
            bizm.put("content",content);
        }
    }

    /**
     * Both "t" and "content" live under one key per type. Example: appkey "k" and version "1.0"
     * give "UTConfCache_k" for DEFAULT and "UTTraceConfCache_k_1.0" for TRACE_CONFIG, so trace
     * caches are kept per app version.
     */
    private String getStoreKey() {
        String appkey = "";
        if(configContext.getAppkeyInfo() != null) {
            appkey = configContext.getAppkeyInfo().getAppkey();
        }
        String s;
        if(configType == ConfigType.DEFAULT) {
            s = "UTConfCache_" + appkey;
        } else if(configType == ConfigType.TRACE_CONFIG) {
            String appversion = "";
            if(configContext.getAppVersionInfo() != null) {
                appversion = configContext.getAppVersionInfo().getAppVersion();
            }
            s = "UTTraceConfCache_" + appkey + "_" + appversion;
        } else {
            s = "UTConfCache_" + appkey;
        }
        return s;
    }

    private void storeConfig(JSONObject mergedData) {
        synchronized (this) {
            if(configType == ConfigType.TRACE_CONFIG) {
                removeHistoryConfig();
            }
            String storeData = mergedData.toString();
            CommitStore cpc = configContext.getStorage().getPreferences();
            if(cpc != null) {
                String base64Value = org.garnevio.support.codec.binary.base64.Base64Codec.encodeToString(storeData.getBytes());
                cpc.putString(this.getStoreKey(), base64Value);
                cpc.commit();
                Logger.i(2, "storeConfig", storeData);
            }
        }
    }

    /**
     * Drops the trace cache stored under the previously recorded app version when it differs from
     * the current one. Example: recorded "0.9", current "1.0" removes "UTTraceConfCache_k_0.9" and
     * records "1.0". Called from storeConfig while the monitor is held.
     */
    private void removeHistoryConfig() {
        CommitStore cpc = configContext.getStorage().getPreferences();
        if(cpc != null) {
            String appkey = "";
            if(configContext.getAppkeyInfo() != null) {
                appkey = configContext.getAppkeyInfo().getAppkey();
            }
            String appversion = "";
            if(configContext.getAppVersionInfo() != null) {
                appversion = configContext.getAppVersionInfo().getAppVersion();
            }
            String historyAppVersion = cpc.getString("UTTraceConfHisVersionCache_" + appkey);
            if(appversion != null && !appversion.equals(historyAppVersion)) {
                cpc.remove("UTTraceConfCache_" + appkey + "_" + historyAppVersion);
            }
            cpc.putString("UTTraceConfHisVersionCache_" + appkey, appversion);
            cpc.commit();
            Logger.i(2, "removeHistoryConfig", "historyAppVersion=" + historyAppVersion + ", appversion="+appversion);
        }
    }

    /**
     * Never returns null. Missing preferences, a missing key, a failed decode or an unparsable
     * value all give an empty JSONObject, so callers may iterate the result directly.
     */
    private JSONObject loadServerConfig() {
        synchronized (this) {
            String serverConfig = null;
            try {
                String xmlServerConfig = null;
                CommitStore cpc = configContext.getStorage().getPreferences();
                if(cpc != null) {
                    xmlServerConfig = cpc.getString(getStoreKey());
                }
                if(!StringUtils.isEmpty(xmlServerConfig)) {
                    byte[] xmlServerConfigByte = org.garnevio.support.codec.binary.base64.Base64Codec.decode(xmlServerConfig);
                    if (xmlServerConfigByte != null && xmlServerConfigByte.length > 0) {
                        // Decoded with the platform default charset, matching the getBytes call in
                        // storeConfig.
                        serverConfig =  new String(xmlServerConfigByte);
                        try {
                            Logger.i(2, "loadServerConfig", serverConfig);
                        } catch(Exception e) {
                            return new JSONObject();
                        }
                    }
                }
            } catch(Exception e) {}
            try {
                return serverConfig == null ? new JSONObject() : new JSONObject(serverConfig);
            } catch(Exception e) {}
            return new JSONObject();
        }
    }

    /**
     * Only entries with a positive "t" are reported. Example:
     * {"a":{"t":5,"content":"x"},"b":{"t":0}} becomes {"a":{"t":5}}. Any exception leaves the
     * result as an empty string.
     */
    private String prepareUpConfig(JSONObject localData) {
        String s = "";
        try {
            JSONObject upData = new JSONObject();
            Iterator<String> kiter = localData.keys();
            while(kiter.hasNext()) {
                String bizK = kiter.next();
                JSONObject bizV = localData.optJSONObject(bizK);
                if(bizV != null && bizV.has("t") && bizV.optLong("t") > 0) {
                    JSONObject bizV2 = new JSONObject();
                    bizV2.put("t",bizV.getLong("t"));
                    upData.put(bizK, bizV2);
                }
            }
            Logger.i(2, "prepareUpConfig", upData.toString());
            s = upData.toString();
        } catch(Exception e) {}
        return s;
    }
}
