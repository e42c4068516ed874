/*
 * Turns a fresh cache hit into an MtopResponse, records hit and parse timing on the proxy's stat,
 * and stores the response in responseSource.cacheResponse. For async calls it may also hand the
 * response to the listener at once, and forceRefreshCache decides whether a network request still
 * follows.
 */
package mtopsdk.mtop.cache.handler;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ResponseSource;

/**
 * 新鲜缓存解析处理类
 *
 */
public class FreshCacheParser implements ICacheParser {

    private static final String TAG = "mtopsdk.FreshCacheParser";

    @Override
    public void parse(ResponseSource responseSource) {

        TBSdkLog.i(TAG, "[parse]FreshCacheParser parse called");
        // Cleared first so that a fresh hit skips the network; the forceRefreshCache check below
        // sets it back.
        responseSource.requireConnection = false;
        MtopProxy mtopProxy = responseSource.getMtopProxy();
        mtopProxy.stat.onCacheHitType(1);
        mtopProxy.stat.onParseCacheDataStart();
        // 从缓存结果解析重新生成MtopResponse数据
        MtopResponse mtopResponse = CacheStatusHandler.initResponseFromCache(responseSource.rpcCache, mtopProxy);
        // The returned response is used without a null check.
        mtopResponse.setSource(MtopResponse.ResponseSource.FRESH_CACHE);
        // 统计信息
        mtopProxy.stat.onParseCacheDataEnd();
        mtopResponse.setMtopStat(mtopProxy.stat);
        if (mtopProxy.property.forceRefreshCache) {
            responseSource.requireConnection = true;
        }

        // Synchronous callers get no callback here and read cacheResponse instead.
        if (responseSource.isAsync) {
            MtopListener listener = mtopProxy.getCallback();
            if (listener != null) {
                // With forceRefreshCache set, a cache listener gets onCached because a network
                // request follows. A listener of both kinds falls through to onFinished when
                // forceRefreshCache is off.
                if (mtopProxy.property.forceRefreshCache && (listener instanceof MtopCallback.MtopCacheListener)) {
                    MtopCacheEvent event = new MtopCacheEvent(mtopResponse);
                    mtopProxy.stat.onCacheReturn();
                    // 统计打点
                    CacheStatusHandler.finishMtopStatisticsOnCache(mtopProxy.stat, mtopResponse);
                    ((MtopCallback.MtopCacheListener) listener).onCached(event, mtopProxy.getContext());
                } else if (listener instanceof MtopCallback.MtopFinishListener) {
                    MtopFinishEvent event = new MtopFinishEvent(mtopResponse);
                    mtopProxy.stat.onCacheReturn();
                    // 统计打点
                    CacheStatusHandler.finishMtopStatisticsOnCache(mtopProxy.stat, null);
                    ((MtopCallback.MtopFinishListener) listener).onFinished(event, mtopProxy.getContext());
                }

            }
        }
        // 将缓存结果存入ResponseSource
        responseSource.cacheResponse = mtopResponse;
    }

}
