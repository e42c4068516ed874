/*
 * Receives the per-template status map once asynchronous response handling finishes.
 */
package com.alipay.android.app.template.service;

import java.util.Map;

/**
 * 异步处理模板应答后的回调。
 */
public interface HandleBirdResponseCallback {
	void callback(Map<String, DynamicTemplateService.TemplateStatus> status);
}
