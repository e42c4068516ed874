/*
 * Handles statuses with no usable cache by only logging, and leaves requireConnection and
 * cacheResponse on the ResponseSource unchanged.
 */
package mtopsdk.mtop.cache.handler;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.ResponseSource;

/**
 * 空缓存解析处理类
 * 
 *
 */
public class EmptyCacheParser implements ICacheParser {

    private static final String TAG = "mtopsdk.EmptyCacheParser";

    @Override
    public void parse(ResponseSource responseSource) {
        TBSdkLog.i(TAG, "[parse]EmptyCacheParser parse called");

    }

}
