/*
 * Creates PersistentConfig stores on first use and caches them per instance, one for each role:
 * common, package, service lock, app lock and global. Each getter returns the cached store if it
 * has one. Otherwise it builds a store from the context, configDir and resourceId given to the
 * constructor, and adds a resourceId suffix to the name when one is set, so different resources
 * get separate stores. When context is null or configDir is empty, the getter returns null and
 * caches nothing, so a later call tries again. release drops the cached references, and the next
 * getter call builds fresh stores.
 */
package com.taobao.statistic.core;

import android.content.Context;

import com.taobao.statistic.StatisticConstants;
import com.taobao.statistic.core.prefs.PersistentConfig;

import org.garnevio.android.utils.StringUtils2;

/**
 * 持久化配置管理，按需创建并缓存各个PersistentConfig
 *
 */
public class ConfigManager {

	private Context context = null;
	private String resourceId = null;
	private String configDir = null;

	private PersistentConfig commonConfig = null;
	private PersistentConfig packageConfig = null;
	private PersistentConfig appLockConfig = null;
	private PersistentConfig serviceLockConfig = null;
	private PersistentConfig globalConfig = null;

	public ConfigManager(Context context, String resourceId, String configDir) {
		this.context = context;
		this.resourceId = resourceId;
		this.configDir = configDir;
	}
	
	public void release() {
		commonConfig = null;
		packageConfig = null;
		appLockConfig = null;
		serviceLockConfig = null;
		globalConfig = null;
	}
	
	/**
	 * Static and independent of any instance state: each call builds a new store under the default
	 * directory, with the last two constructor flags false and true, unlike the per-instance
	 * stores. Nothing is cached, and a null context gives null.
	 */
	public static PersistentConfig createSecondaryConfig(Context aContext){
		PersistentConfig config = null;
		if(aContext != null){
			config = new PersistentConfig(aContext, StatisticConstants.DEFAULT_CONFIG_DIR ,"Rowan2", false, true);
		}
		return config;
	}
	
	/**
	 * Same as createSecondaryConfig except for the store name; every call returns a new instance.
	 */
	public static PersistentConfig createTertiaryConfig(Context aContext){
		PersistentConfig config = null;
		if(aContext != null){
			config = new PersistentConfig(aContext, StatisticConstants.DEFAULT_CONFIG_DIR ,"Rowan3", false, true);
		}
		return config;
	}

	public PersistentConfig getCommonConfig(){
		PersistentConfig pc = null;
		if(commonConfig != null) {
			pc = commonConfig;
		}

		if(pc == null){
		    // Example: resourceId "abc" gives the store name UTCommon_abc, while a null or empty
		    // resourceId gives plain UTCommon. getPackageConfig names its store the same way.
		    if(context != null && !StringUtils2.isEmpty(configDir)){
                if (!StringUtils2.isEmpty(resourceId)) {
        		    pc = new PersistentConfig(context, configDir, "UTCommon_" + resourceId, false, false);
        		} else {
        		    pc = new PersistentConfig(context, configDir, "UTCommon", false, false);
        		}
        		
                commonConfig = pc;
            }
		}
		
		return pc;
	}

	public PersistentConfig getGlobalConfig(){
		PersistentConfig pc = null;
		if(globalConfig != null) {
			pc = globalConfig;
		}

		if(pc == null){
		    if(context != null && !StringUtils2.isEmpty(configDir)){
        		// Unlike the other getters, this one ignores configDir and resourceId for naming
        		// and always uses the default directory with one fixed name. An empty configDir
        		// still makes it return null.
        		pc = new PersistentConfig(context, StatisticConstants.DEFAULT_CONFIG_DIR, "UTGlobal", false, false);
        		globalConfig = pc;
            }
		}
		
		return pc;
	}

	public PersistentConfig getPackageConfig(){
		PersistentConfig pc = null;
		if(packageConfig != null) {
			pc = packageConfig;
		}

		if(pc == null){
		    if(context != null && !StringUtils2.isEmpty(configDir)){
                if (!StringUtils2.isEmpty(resourceId)) {
        		    pc = new PersistentConfig(context, configDir, "UTPackage_" + resourceId, false, false);
        		} else {
        		    pc = new PersistentConfig(context, configDir, "UTPackage", false, false);
        		}
        		
        		packageConfig = pc;
            }
		}
		
		return pc;
	}

	public PersistentConfig getServiceLockConfig(){
		PersistentConfig pc = null;
		if(serviceLockConfig != null) {
			pc = serviceLockConfig;
		}

		if(pc == null){
		    if(context != null && !StringUtils2.isEmpty(configDir)){
                // The condition is the reverse of the one in the common and package getters, but
                // the result is the same: the suffix is added only when resourceId is non-empty.
                if (StringUtils2.isEmpty(resourceId)) {
                    pc = new PersistentConfig(context, configDir, "UTPackageServiceLock", false, false);
                } else {
                    pc = new PersistentConfig(context, configDir, "UTPackageServiceLock_" + resourceId, false, false);
                }
                
                serviceLockConfig = pc;
            }
		}
		
		return pc;
	}

	public PersistentConfig getAppLockConfig(){
		PersistentConfig pc = null;
		if(appLockConfig != null) {
			pc = appLockConfig;
		}

		if(pc == null){
		    if(context != null && !StringUtils2.isEmpty(configDir)){
                // Example: an empty resourceId gives UTPackageAPPLock, and resourceId "abc" gives
                // UTPackageAPPLock_abc.
                if (StringUtils2.isEmpty(resourceId)) {
                    pc = new PersistentConfig(context, configDir, "UTPackageAPPLock", false, false);
                } else {
                    pc = new PersistentConfig(context, configDir, "UTPackageAPPLock_" + resourceId, false, false);
                }
        		
        		appLockConfig = pc;
            }
		}
		
		return pc;
	}
}
