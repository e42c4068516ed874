/*
 * Callback contract through which an async template event delivers its JSON result.
 */
package com.alipay.android.app.template;

/**
 * 模板异步事件的回调：把值（JSON 文本）送回页面。
 */
public interface ITemplateClickCallback {
	void onClickCallback(String json);
}
