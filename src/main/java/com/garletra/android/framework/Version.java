/*
 * Reports whether FIDO services and their API levels are available, reading each service's integer
 * "API" meta-data through the PackageManager. checkTmVersion and checkServiceVersion both rely on
 * readVersion, which maps a missing service or meta-data to NO_API_FOUND. The class holds only
 * constants and cannot be instantiated.
 */
package com.garletra.android.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;

import java.util.List;

public final class Version {
	public static final String COMPANY_NAME= "Example Company";
	private static final int DEFAULT_API_VERSION= 1;
	private static final int TM_API= 1;
	private static final int AGENT_API= 1;
	private static final int NO_API_FOUND= -1;
	private static final String MFAC_PACKAGE_NAME_PREFIX= "com.noknok.";

	private static final int tmVersionCode= 1;
	private static final String tmVersionName= "2.0.2.";

	private static final int agentVersionCode= 1;
	private static final String agentVersionName= "2.0.2.";

	private static final int serviceVersionCode= 1;
	private static final String serviceVersionName= "2.0.2.";

	/**
	 * Returns 0 when the read level is at most TM_API (1) and 1 otherwise; a missing service reads
	 * as -1 and so also gives 0.
	 */
	public static int checkTmVersion(Context aContext, ComponentName aName) {
		int tmCode= readVersion(aContext, aName);
		return (tmCode <= TM_API) ? 0 : 1;
	}

	private static int readVersion(Context aContext, ComponentName aName){
		int apiCode= NO_API_FOUND;

		try {
			final PackageManager packageManager= aContext.getPackageManager();
			// If the "API" key is absent, getInt yields 0, which the next check raises to 1; a
			// null metaData throws and leaves -1.
			apiCode = packageManager.getServiceInfo(aName, PackageManager.GET_META_DATA).metaData.getInt("API");
			if (apiCode < DEFAULT_API_VERSION)
				apiCode = DEFAULT_API_VERSION;

		} catch (Exception except){
			// Missing service or meta-data: NO_API_FOUND is returned
		}
		return apiCode;
	}

	private Version() {
	}

	public static boolean authorizeTmServiceClient(Context aContext) {
		return aContext.getPackageName().startsWith(MFAC_PACKAGE_NAME_PREFIX) ||
				aContext.getPackageManager().getPackagesForUid(Binder.getCallingUid())[0].startsWith(MFAC_PACKAGE_NAME_PREFIX);
	}
	
	/**
	 * Returns 0 without a PackageManager, -1 when nothing resolves the intent, and 1 when no
	 * matching package was added to list; otherwise 0.
	 */
	public static int checkServiceVersion(Context aContext, String ServiceName, List<String> list){
		int status = 0;
		final Intent fidoIntent = new Intent (ServiceName);
		final PackageManager packageManager= aContext.getPackageManager();
		if (packageManager == null) 
			return status;
		
		List<ResolveInfo> services= packageManager.queryIntentServices(fidoIntent, PackageManager.GET_INTENT_FILTERS);
		if (services == null || services.size() == 0){
			status = -1;
			return status;
		}

		// Look at all Services that can handle this intent
		for (ResolveInfo entry : services){ 
			// If service from MFAC check versions
			if (!entry.serviceInfo.packageName.startsWith(MFAC_PACKAGE_NAME_PREFIX)) 
				continue;

			// Services whose meta-data could not be read return -1 and are skipped by the next
			// check.
			int agentVerCode = readVersion(aContext, new ComponentName(entry.serviceInfo.packageName, entry.serviceInfo.name));
			if (1 > agentVerCode)
				continue;

			// Matching packages are appended to the caller's list, so entries already in it keep
			// status at 0.
			list.add(entry.serviceInfo.packageName);
		}

		// Set status code accordingly (No service has been found)
		if (list.size() == 0)    
			status = 1;
		return status;
	}
}
