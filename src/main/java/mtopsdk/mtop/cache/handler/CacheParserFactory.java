/*
 * Chooses the ICacheParser for a cache lookup's status and returns a new instance on every call.
 */
package mtopsdk.mtop.cache.handler;

import anetwork.network.cache.RpcCache;

/**
 * ICacheParser对象的创建工厂类
 *
 */
public class CacheParserFactory {
    
    /**
     * 根据CacheStatus创建具体的ICacheParser对象<br>
     * 
     * @param status CacheStatus
     * @return ICacheParser对象
     */
    public static ICacheParser createCacheParser(RpcCache.CacheStatus status){
        ICacheParser cacheParser = null;
        // This check comes before the switch because switching on a null enum throws
        // NullPointerException, so callers never receive null.
        if(status == null){
            cacheParser = new EmptyCacheParser();
        }else{
            switch (status) {
                case FRESH:
                    cacheParser = new FreshCacheParser();
                    break;
                case NEED_UPDATE:
                    cacheParser = new ExpiredCacheParser();
                    break;
                // Any status other than FRESH or NEED_UPDATE also gets the parser that does
                // nothing.
                default:
                    cacheParser = new EmptyCacheParser();
                    break;
            }
        }
        return cacheParser;
    }
}
