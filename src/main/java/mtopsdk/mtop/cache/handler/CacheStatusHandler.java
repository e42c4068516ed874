/*
 * Turns a cache hit back into an MtopResponse (the cached envelope read as a network answer would be)
 * and closes the statistics of an answer served from the cache.
 */
package mtopsdk.mtop.cache.handler;

import anetwork.network.cache.RpcCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopStatistics;

/**
 * 缓存状态处理类
 *
 */
public class CacheStatusHandler {

    private static final String TAG = "mtopsdk.CacheStatusHandler";

    /**
     * 根据缓存数据生成MtopResponse
     *
     * @return the response; its code is the cached envelope's first ret, or the parse error when the
     *         cached body is no envelope
     */
    public static MtopResponse initResponseFromCache(RpcCache rpcCache, MtopProxy mtopProxy) {
        MtopRequest request = mtopProxy.getMtopRequest();
        String api = request == null ? null : request.getApiName();
        String v = request == null ? null : request.getVersion();
        String[] ret = {MtopResponse.PARSE_ERROR, "cache"};
        try {
            JSONObject envelope = JSON.parseObject(new String(rpcCache.body, StandardCharsets.UTF_8));
            JSONArray rets = envelope == null ? null : envelope.getJSONArray("ret");
            if (rets != null && !rets.isEmpty()) {
                ret = rets.getString(0).split("::", 2);
            }
        } catch (RuntimeException e) {
            TBSdkLog.w(TAG, "[initResponseFromCache] cached body is no envelope", e);
        }
        MtopResponse response = new MtopResponse(api, v, ret[0], ret.length > 1 ? ret[1] : null);
        response.setBytedata(rpcCache.body);
        response.setHeaderFields(rpcCache.header);
        response.setResponseCode(200);
        return response;
    }

    /**
     * 缓存返回时的统计打点
     */
    public static void finishMtopStatisticsOnCache(MtopStatistics stat, MtopResponse response) {
        if (response != null) {
            response.setMtopStat(stat);
        }
        TBSdkLog.d(TAG, "[finishMtopStatisticsOnCache] " + (response == null ? "finished" : response.getApi()) + " from cache");
    }
}
