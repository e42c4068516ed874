package com.taobao.statistic.core;

import android.content.Context;

import com.taobao.statistic.core.prefs.PersistentConfig;

/**
 * The persistent stores of one resource under the role names the upload code uses; it is the
 * {@link ConfigManager} itself, so both names open the same files. The runtime also hands it out as its
 * store manager and storage.
 */
public class HardConfig extends ConfigManager {

	public HardConfig(Context context, String resourceId, String configDir) {
		super(context, resourceId, configDir);
	}

	public PersistentConfig getCommonStore() {
		return getCommonConfig();
	}

	/**
	 * Handlers the app process is uploading, each marked "APP".
	 */
	public PersistentConfig getAppStore() {
		return getAppLockConfig();
	}

	/**
	 * Handlers handed to the upload service, each marked "SRV".
	 */
	public PersistentConfig getServiceStore() {
		return getServiceLockConfig();
	}

	public PersistentConfig getServiceLockStore() {
		return getServiceLockConfig();
	}

	/**
	 * Where the synced server configuration is cached.
	 */
	public PersistentConfig getPreferences() {
		return getCommonConfig();
	}
}
