/*
 * Lifecycle contract for a generated template page: destruction state, owning context hash,
 * keyboard hiding and key handling.
 */
package com.alipay.android.app.template;

import android.view.KeyEvent;
import android.view.View;

/**
 * 模板生成的页面：可销毁，可处理返回键。
 */
public interface ITemplateDisposable {
	void destroy();

	boolean isDestroyed();

	int getContextHashCode();

	boolean hiddenKeyboardService(boolean force);

	boolean onKey(View view, int keyCode, KeyEvent event);
}
