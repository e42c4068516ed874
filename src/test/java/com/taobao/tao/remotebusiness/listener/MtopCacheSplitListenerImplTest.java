/*
 * Checks that MtopCacheSplitListenerImpl, built from a RemoteBusiness and a
 * CacheResponseSplitListener, returns from onSplit the very list the wrapped listener returns.
 */
package com.taobao.tao.remotebusiness.listener;

import static org.junit.Assert.assertSame;

import android.app.Application;

import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.cache.CacheResponseSplitListener;
import mtopsdk.mtop.cache.SplitedCacheItem;
import mtopsdk.mtop.domain.MtopResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtopCacheSplitListenerImplTest {

    @Test
    public void splitGoesToTheBusinessListener() {
        final List<SplitedCacheItem> items = new ArrayList<SplitedCacheItem>();
        RemoteBusiness business = new RemoteBusiness();
        MtopCacheSplitListenerImpl impl = new MtopCacheSplitListenerImpl(business, new CacheResponseSplitListener() {
            @Override
            public List<SplitedCacheItem> onSplit(MtopResponse mtopResponse) {
                return items;
            }
        });
        // The response only needs to exist; the wrapped listener ignores it.
        MtopResponse response = new MtopResponse("mtop.dorsarix.appService.getHomePage", "1.0", "SUCCESS", "调用成功");

        // assertSame, not assertEquals: a copy with the same empty contents would fail, so the
        // same list instance must pass through unchanged.
        assertSame(items, impl.onSplit(response));
    }
}
