/*
 * Two keyboard modes, plain text or numeric, passed to TemplateKeyboardService.showKeyboard.
 */
package com.alipay.android.app.template;

/**
 * 键盘类型。
 */
public enum KeyboardType {
	text, num
}
