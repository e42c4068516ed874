/*
 * Resolves a resource ID by name and type through Resources.getIdentifier, which returns 0 when
 * nothing matches.
 */
package com.alipay.android.app.template;

import android.content.Context;

/**
 * 模板模块的资源查找：资源都在应用包里，给出的包名只作说明。
 */
public class ResUtils {
	public static int getResourceId(Context context, String name, String type, String pkg) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
