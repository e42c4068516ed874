/*
 * Hands a task to the shared executor in GlobalExcutorUtil without waiting for it.
 */
package com.alipay.android.app.template.util;

import com.alipay.android.app.util.GlobalExcutorUtil;

/**
 * 模板模块的后台任务。
 */
public class BackgroundExecutor {
	public static void execute(Runnable runnable) {
		GlobalExcutorUtil.excutor(runnable);
	}
}
