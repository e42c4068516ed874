/*
 * Business-side receiver of template events; DtmElementClickListener calls onEvent for clicks and
 * onAsyncEvent with a callback for async events.
 */
package com.alipay.android.app.template.event;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.template.ITemplateClickCallback;

/**
 * 模板元素事件的处理者：点击等同步事件，以及需要把值送回页面的异步事件。
 */
public interface TElementEventHandler {

	enum EventType {
		onclick, onasync
	}

	boolean onEvent(EventType eventType, String key, JSONObject data, Object sender);

	boolean onAsyncEvent(EventType eventType, String json, ITemplateClickCallback callback);
}
