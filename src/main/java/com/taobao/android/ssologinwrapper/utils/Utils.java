/*
 * Looks up resources by name at runtime with getIdentifier, which returns 0 for an unknown name.
 * Each method turns 0 into null or zero instead of failing.
 */
package com.taobao.android.ssologinwrapper.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 按名称查找资源（宿主应用的资源在运行时通过 getIdentifier 查找）。
 */
public class Utils {

	/**
	 * 在 parent 下按 id 名称查找 view，名称不存在时返回 null
	 */
	public static View findViewById(View parent, Context context, String idName) {
		// The id is resolved in the context's own package.
		int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
		return id == 0 ? null : parent.findViewById(id);
	}

	/**
	 * 系统状态栏高度（像素），取不到时为 0
	 */
	public static int getStatusBarHeight(Context context) {
		// The platform's dimen is read from the "android" package, not the app's.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
	}

	/**
	 * 按名称取 drawable，名称不存在时返回 null
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getDrawableById(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		// The deprecated getDrawable(int) without a theme is why the warning is suppressed.
		return id == 0 ? null : context.getResources().getDrawable(id);
	}
}
