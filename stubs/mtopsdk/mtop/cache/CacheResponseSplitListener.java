/*
 * Stand-in for the mtop client's listener that splits a cached answer into items to cache apart.
 */
package mtopsdk.mtop.cache;

import java.util.List;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;

public interface CacheResponseSplitListener extends MtopListener {
    List<SplitedCacheItem> onSplit(MtopResponse mtopResponse);
}
