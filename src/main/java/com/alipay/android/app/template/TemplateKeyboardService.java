/*
 * Keyboard contract: show a KeyboardType keyboard for a template input field with a delay
 * argument, and hide it per template view.
 */
package com.alipay.android.app.template;

import android.view.View;
import android.widget.EditText;

/**
 * 模板输入框使用的键盘。
 */
public interface TemplateKeyboardService {
	void showKeyboard(EditText editText, KeyboardType type, View bodyBtnView, View template, boolean isQuickpay,
			int delay);

	void hideKeyboard(View template);
}
