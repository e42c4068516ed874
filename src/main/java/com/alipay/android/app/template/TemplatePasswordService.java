/*
 * Callbacks keyed by input field ID: text-change notifications, reading the value, and clearing
 * it.
 */
package com.alipay.android.app.template;

/**
 * 模板密码框的影子输入：按输入框 id 记录明文，取值时给加密后的文本。
 */
public interface TemplatePasswordService {
	void onTextChanged(int id, String s, int start, int before, int count);

	String getText(int id);

	void clear(int id);
}
