/*
 * Stand-in for the mtop client's per-call statistics: the cache-path timings that the cache parsers mark.
 */
package mtopsdk.mtop.util;

public class MtopStatistics {

    public int cacheHitType;
    public long parseCacheDataStart;
    public long parseCacheDataEnd;
    public long cacheReturnTime;

    public void onCacheHitType(int type) {
        cacheHitType = type;
    }

    public void onParseCacheDataStart() {
        parseCacheDataStart = System.currentTimeMillis();
    }

    public void onParseCacheDataEnd() {
        parseCacheDataEnd = System.currentTimeMillis();
    }

    public void onCacheReturn() {
        cacheReturnTime = System.currentTimeMillis();
    }
}
