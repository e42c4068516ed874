/*
 * Forwards the mtop cache-split callback to the business listener held by the base class. The call
 * goes through only when the RemoteBusiness task is not canceled and the listener implements
 * CacheResponseSplitListener. Otherwise, or if the listener throws, the reason is logged and null
 * is returned.
 */
package com.taobao.tao.remotebusiness.listener;

import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.List;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.cache.CacheResponseSplitListener;
import mtopsdk.mtop.cache.SplitedCacheItem;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;

class MtopCacheSplitListenerImpl extends MtopBaseListener implements CacheResponseSplitListener {

	private static final String TAG = "mtopsdk.rb-CacheSplitListener";

	public MtopCacheSplitListenerImpl(RemoteBusiness remoteBusiness, MtopListener listener){
		super(remoteBusiness, listener);
	}

	@Override
	public List<SplitedCacheItem> onSplit(MtopResponse mtopResponse) {
		List<SplitedCacheItem> result = null;
		TBSdkLog.i(TAG, "Mtop onSplit event received.");
		if(remoteBusiness.isTaskCanceled()){
			TBSdkLog.d(TAG, "The request of RemoteBusiness is canceled.");
		}else if(listener == null){
			TBSdkLog.d(TAG, "The listener of RemoteBusiness is null.");
		}else if(listener instanceof CacheResponseSplitListener){
			TBSdkLog.d(TAG, "doing bussiness onSplit method.");
			// Catching Throwable keeps a listener error from escaping into the mtop cache code;
			// the result then stays null.
			try{
				result = ((CacheResponseSplitListener)listener).onSplit(mtopResponse);
			}catch (Throwable t) {
				TBSdkLog.e(TAG, "listener onSplit callback error.", t);
			}
		}else{
			TBSdkLog.d(TAG, "The CacheResponseSplitListener is null.");
		}

		return result;
	}
}
