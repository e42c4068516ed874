/*
 * Feeds one cached success body to the parser that CacheParserFactory picks for a given RpcCache
 * status, then checks how the ResponseSource is left. It looks at whether a network connection is
 * still required, what cacheResponse holds, and whether the MtopCacheListener was handed a
 * response. The hit helper builds a proxy for a getProductGears request whose listener appends to
 * the cached list, so each test reads that list after a single parse.
 */
package mtopsdk.mtop.cache.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import anetwork.network.cache.RpcCache;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ResponseSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheParserTest {

    /**
     * Responses passed to onCached; JUnit creates a new test object for each method, so every test
     * starts with an empty list.
     */
    private final List<MtopResponse> cached = new ArrayList<MtopResponse>();

    private ResponseSource hit(RpcCache.CacheStatus status, boolean forceRefresh) {
        MtopNetworkProp property = new MtopNetworkProp();
        // forceRefreshCache makes even a fresh hit go on to the network after offering the cached
        // answer.
        property.forceRefreshCache = forceRefresh;
        MtopProxy proxy = new MtopProxy(new MtopRequest("mtop.dorsarix.appService.getProductGears", "1.0", true, true, "{}"),
                property, null, new MtopCallback.MtopCacheListener() {
                    @Override
                    public void onCached(MtopCacheEvent event, Object context) {
                        cached.add(event.getMtopResponse());
                    }
                });
        ResponseSource source = new ResponseSource(proxy);
        // The source is prepared by hand: async mode and a cached body whose ret is SUCCESS, so
        // any cache response built from it is an API success.
        source.isAsync = true;
        source.rpcCache = new RpcCache();
        source.rpcCache.body = "{\"ret\":[\"SUCCESS::调用成功\"],\"data\":{}}".getBytes(StandardCharsets.UTF_8);
        // The tests read the source and the cached list as soon as hit returns, so the parse and
        // any listener call have already happened by then.
        CacheParserFactory.createCacheParser(status).parse(source);
        return source;
    }

    @Test
    public void freshHitAnswersFromTheCacheWithoutConnection() {
        ResponseSource source = hit(RpcCache.CacheStatus.FRESH, false);

        // A fresh hit answers on its own: no connection, and the cached response goes into
        // cacheResponse without a listener call.
        assertFalse(source.requireConnection);
        assertTrue(source.cacheResponse.isApiSuccess());
        assertTrue(cached.isEmpty());
    }

    @Test
    public void forcedRefreshOffersTheCacheAndStillConnects() {
        ResponseSource source = hit(RpcCache.CacheStatus.FRESH, true);

        assertTrue(source.requireConnection);
        // The same response object is both stored on the source and handed to the listener.
        assertSame(source.cacheResponse, cached.get(0));
    }

    @Test
    public void expiredHitOffersTheStaleAnswerAndConnects() {
        ResponseSource source = hit(RpcCache.CacheStatus.NEED_UPDATE, false);

        assertTrue(source.requireConnection);
        assertTrue(cached.get(0).isApiSuccess());
    }

    @Test
    public void otherStatusLeavesTheSourceAlone() {
        // TIMEOUT gets no cache answer: the source still requires a connection and cacheResponse
        // stays null.
        ResponseSource source = hit(RpcCache.CacheStatus.TIMEOUT, false);

        assertTrue(source.requireConnection);
        assertNull(source.cacheResponse);
    }
}
