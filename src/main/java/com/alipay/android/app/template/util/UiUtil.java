/*
 * Static UI helpers: caches the screen density, reads asset text as UTF-8 and sets view alpha.
 */
package com.alipay.android.app.template.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 模板模块的界面工具：屏幕密度、读 assets 文件、透明度。
 */
public class UiUtil {
	/**
	 * Stays 1 until init reads the activity's display metrics, so density-scaled sizes assume a
	 * 1:1 scale until then.
	 */
	public static float sDensity = 1f;

	public static void init(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		sDensity = metrics.density;
	}

	/** 读出 assets 下的文件，没有时为 null。 */
	public static String readAssertFile(String name, AssetManager assets) {
		try {
			InputStream in = assets.open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads 4096-byte chunks until read returns -1 and decodes once at the end, so a
			// multi-byte UTF-8 character split across two chunks still decodes correctly.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static String readAssertFile(String name, Context context) {
		return readAssertFile(name, context.getAssets());
	}

	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
