/*
 * Builds a context for a skin whose assets, resources and theme all come from the file at skinPath
 * rather than from the base context. The constructor creates them in a fixed order: an
 * AssetManager made by reflection and pointed at skinPath, then Resources over it using the base
 * context's display metrics and configuration, then a Theme from those Resources with a style id
 * found by reflection. The overridden getters return these three objects, and getClassLoader
 * prefers the loader given at construction or later through setClassLoader.
 */
package com.alipay.android.app.ui.quickpay.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;

import com.alipay.android.app.util.LogUtils;

import java.lang.reflect.Field;

import pnf.this_.object.does.not.Exist;

class SkinContext extends ContextThemeWrapper {

	private AssetManager assets = null;
	private Resources resources = null;
	private Resources.Theme theme = null;
	private int themeResId;
	private ClassLoader classLoader;

	public SkinContext(Context base, int themeres, String skinPath,
			ClassLoader parentClassLoader) {
		super(base, themeres);
		this.classLoader = parentClassLoader;
		// Order matters: the resources need the asset manager, the theme needs the resources, and
		// createTheme also sets themeResId.
		this.assets = createAssetManager(skinPath);
		this.resources = createResources(base, assets);
		this.theme = createTheme(resources);
	}

	private AssetManager createAssetManager(String skinPath) {
		Exist.record(Exist.check() ? 1 : 0);
		AssetManager am = null;
		try {
			// Any reflection failure is logged and the method returns what was built so far, which
			// is null if newInstance itself failed.
			am = AssetManager.class.newInstance();
			AssetManager.class.getDeclaredMethod("addAssetPath", String.class)
					.invoke(am, skinPath);
		} catch (Throwable e) {
			LogUtils.printException(e);
		}
		return am;
	}

	private Resources.Theme createTheme(Resources resources) {
		Exist.record(Exist.check() ? 1 : 0);
		Resources.Theme theme = resources.newTheme();
		// Resolves to the static field Theme of class com.android.internal.R$style; on any failure
		// the id is -1.
		themeResId = findResourceId("com.android.internal.R.style.Theme");
		theme.applyStyle(themeResId, true);
		return theme;
	}

	private Resources createResources(Context context, AssetManager am) {
		Exist.record(Exist.check() ? 1 : 0);
		Resources superRes = context.getResources();
		DisplayMetrics display = superRes.getDisplayMetrics();
		Configuration config = context.getResources().getConfiguration();

		return new Resources(am, display, config);
	}

	private int findResourceId(String Info) {
		Exist.record(Exist.check() ? 1 : 0);
		int resId = -1;
		String Start = "";
		String End = "";
		String Pkg = "";
		try {
			// Traced for "com.android.internal.R.style.Theme": Start is "com.android.internal.R",
			// End is "Theme" and Pkg is "com.android.internal.R.style", so the class loaded is
			// "com.android.internal.R$style".
			Start = Info.substring(0, Info.indexOf(".R.") + 2);
			int poslast = Info.lastIndexOf(".");
			End = Info.substring(poslast + 1, Info.length());
			Pkg = Info.substring(0, poslast);
			Class<?> rClass = Class.forName(Start
					+ "$"
					+ Pkg.substring(Pkg.lastIndexOf(".") + 1, Pkg.length())); // 加载R的内部类
			Field resField = rClass.getDeclaredField(End);
			resId = resField.getInt(null);
		} catch (Throwable e) {
			LogUtils.printException(e);
		}
		return resId;
	}

	public Resources getSkinResources() {
		Exist.record(Exist.check() ? 1 : 0);
		return resources;
	}

	public void setClassLoader(ClassLoader classLoader) {
		Exist.record(Exist.check() ? 1 : 0);
		this.classLoader = classLoader;
	}

	@Override
	public AssetManager getAssets() {
		Exist.record(Exist.check() ? 1 : 0);
		return assets;
	}

	@Override
	public ClassLoader getClassLoader() {
		Exist.record(Exist.check() ? 1 : 0);
		// A null loader falls back to the wrapper's own class loader.
		return classLoader != null ? classLoader : super.getClassLoader();
	}

	@Override
	public Resources getResources() {
		Exist.record(Exist.check() ? 1 : 0);
		return resources;
	}

	@Override
	public Resources.Theme getTheme() {
		Exist.record(Exist.check() ? 1 : 0);
		return theme;
	}
}
