/*
 * Holds the process-wide IDataProvider and lazily resolves an application Context. The Context is
 * cached after the first non-null lookup. It comes from the registered provider if there is one,
 * otherwise from the running ActivityThread through reflection.
 */
package com.ali.user.mobile.core.dataprovider;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DataProviderFactory {
	private static IDataProvider dataProvider;
	private static Context applicationContext;
	
	public static IDataProvider getDataProvider() {
		// The fallback is not cached, so each call made without a registered provider gets a fresh
		// DataProvider.
		return dataProvider == null? new DataProvider(): dataProvider;
	}
	
	public static void setDataProvider(IDataProvider provider) {
		DataProviderFactory.dataProvider = provider;
	}

	public static synchronized Context getApplicationContext(){
		// A null result is not cached, so later calls retry. Once a non-null context is cached,
		// registering another provider does not replace it.
		if (applicationContext != null){
			return applicationContext;
		}
		
		// If setDataProvider runs only after the reflected Application has been cached, that
		// provider's context is never used.
		if (dataProvider != null){
			applicationContext = dataProvider.getContext();
		}else{
			applicationContext = getSystemApp();
		}
		return applicationContext;
	}
	
	// Reads the initial Application from ActivityThread via reflection
	private static Application getSystemApp(){
		Application app = null;
		try {
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
            Field initialApplication = activityThread.getDeclaredField("mInitialApplication");
            initialApplication.setAccessible(true);
            // Invoked with a null receiver because currentActivityThread is static. Any reflection
            // failure is printed and null is returned.
            Object current = currentActivityThread.invoke((Object)null);
            Object application = initialApplication.get(current);
            app = (Application)application;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return app;
	}
	
}
