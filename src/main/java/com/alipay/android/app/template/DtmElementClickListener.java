/*
 * Adapter that forwards template element events to a business handler and tags click logs with the
 * business ID.
 */
package com.alipay.android.app.template;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.template.event.TElementEventHandler;
import com.alipay.android.app.template.event.TElementEventHandler.EventType;

/**
 * 模板引擎的事件监听：把元素的点击和异步事件转给业务的 TElementEventHandler。
 */
public class DtmElementClickListener {

	private final TElementEventHandler mHandler;
	private final String mBusinessId;

	public DtmElementClickListener(TElementEventHandler handler, String businessId) {
		mHandler = handler;
		mBusinessId = businessId;
	}

	public boolean onClick(String key, JSONObject data, Object sender) {
		LogCatLog.d("DtmElementClickListener", mBusinessId + " click " + key);
		// With no handler the event counts as unhandled and false is returned; otherwise the
		// handler's own result decides.
		return mHandler != null && mHandler.onEvent(EventType.onclick, key, data, sender);
	}

	public boolean onAsync(String json, ITemplateClickCallback callback) {
		// Async events always carry EventType.onasync, and the callback is passed through for the
		// handler to answer later.
		return mHandler != null && mHandler.onAsyncEvent(EventType.onasync, json, callback);
	}
}
