/*
 * Handles a cache hit that needs an update: the stale response is offered at once (an async cache
 * listener gets onCached, a sync caller reads cacheResponse), and requireConnection stays true so the
 * network answer follows and replaces it.
 */
package mtopsdk.mtop.cache.handler;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ResponseSource;

/**
 * 过期缓存解析处理类
 *
 */
public class ExpiredCacheParser implements ICacheParser {

    private static final String TAG = "mtopsdk.ExpiredCacheParser";

    @Override
    public void parse(ResponseSource responseSource) {

        TBSdkLog.i(TAG, "[parse]ExpiredCacheParser parse called");
        responseSource.requireConnection = true;
        MtopProxy mtopProxy = responseSource.getMtopProxy();
        mtopProxy.stat.onCacheHitType(2);
        mtopProxy.stat.onParseCacheDataStart();
        MtopResponse mtopResponse = CacheStatusHandler.initResponseFromCache(responseSource.rpcCache, mtopProxy);
        mtopResponse.setSource(MtopResponse.ResponseSource.EXPIRED_CACHE);
        mtopProxy.stat.onParseCacheDataEnd();
        mtopResponse.setMtopStat(mtopProxy.stat);

        if (responseSource.isAsync) {
            MtopListener listener = mtopProxy.getCallback();
            if (listener instanceof MtopCallback.MtopCacheListener) {
                mtopProxy.stat.onCacheReturn();
                CacheStatusHandler.finishMtopStatisticsOnCache(mtopProxy.stat, mtopResponse);
                ((MtopCallback.MtopCacheListener) listener).onCached(new MtopCacheEvent(mtopResponse), mtopProxy.getContext());
            }
        }
        responseSource.cacheResponse = mtopResponse;
    }

}
