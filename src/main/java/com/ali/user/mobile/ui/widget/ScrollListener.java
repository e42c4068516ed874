/*
 * Single-method callback that AUInputBox.addScrollListenerTextWatcher invokes after each text
 * change of its field.
 */
package com.ali.user.mobile.ui.widget;

/**
 * 输入内容变化时通知页面滚动，让输入框不被输入法挡住
 */
public interface ScrollListener {
    void scroll();
}
