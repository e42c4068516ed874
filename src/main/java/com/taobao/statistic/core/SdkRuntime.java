package com.taobao.statistic.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.core.task.PageEventTaskChain;
import com.taobao.statistic.easytrace.EasyTraceClickUtil;
import com.taobao.statistic.module.config.ConfigBusiness;
import com.taobao.statistic.module.config.ConfigManager;
import com.taobao.statistic.module.config.ConfigType;
import com.taobao.statistic.module.data.DataUploader;
import com.taobao.statistic.module.record.RecordManager;
import com.taobao.statistic.module.validate.ConfigValidator;
import com.ut.mini.core.UTMCLogTransferMain;

import java.io.File;

import org.garnevio.android.utils.NetworkUtils;
import org.json.JSONObject;

/**
 * UT运行时: what TBS runs on. Its parts serve under the names the modules ask for: the config is also
 * the debug config and the app key and version info; the hard config is also the store manager and
 * storage; the record manager is also the handler registry; the url wrapper is also the url config and
 * provider; the exec proxy keeps the state; the page tracker is also the session manager and page
 * recorder.
 */
public class SdkRuntime extends CoreRuntime {
	private final Context context;
	private final SdkConfig config;
	private final UrlWrapper urlWrapper = new UrlWrapper();
	private final ExecProxy execProxy = new ExecProxy(this);
	private final PageTracker pageTracker = new PageTracker(execProxy);
	private HardConfig hardConfig = null;
	private RecordManager recordManager = null;
	private DataUploader dataUploader = null;
	private ConfigManager serverConfig = null;
	private ConfigManager traceConfig = null;

	public SdkRuntime(Context context) {
		this.context = context;
		this.config = new SdkConfig(context);
	}

	/**
	 * Checks the manifest, opens the stores of the resource (in the directory the upload service
	 * uses), hands the records to the UT transfer, loads the cached server configuration, syncs it and
	 * sets up the monitor.
	 */
	public void start() {
		ConfigValidator validator = new ConfigValidator(this);
		validator.checkContextType();
		validator.checkManifest();
		hardConfig = new HardConfig(context, config.getResourceIdentifier(), ".UTSystemConfig" + File.separator + context.getPackageName());
		recordManager = new RecordManager(hardConfig, null);
		dataUploader = DataUploader.create(this);
		UTMCLogTransferMain.getInstance().transferLog(recordManager);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (NetworkUtils.isConnectInternet(context)) {
					UTMCLogTransferMain.getInstance().flush();
				}
			}
		};
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		config.setReceiver(receiver);
		config.setReceiverRegistered(true);
		execProxy.start();
		serverConfig = startConfig(ConfigType.DEFAULT, config);
		traceConfig = startConfig(ConfigType.TRACE_CONFIG, EasyTraceClickUtil.getInstance());
		AppMonitor.init(context);
	}

	private ConfigManager startConfig(ConfigType type, ConfigBusiness business) {
		ConfigManager manager = new ConfigManager(this, type);
		manager.addBusiness(business);
		for (String name : business.getConfigurationNames()) {
			JSONObject cached = manager.getBusinessConfig(name);
			if (cached != null) {
				business.applyConfiguration(name, cached.toString());
			}
		}
		manager.startAll();
		return manager;
	}

	/**
	 * Runs the shutdown chain (last events, upload, session end) and stops the sync and the periodic
	 * transfer.
	 */
	public void stop() {
		new PageEventTaskChain(this).execute();
		serverConfig.shutdown();
		traceConfig.shutdown();
		UTMCLogTransferMain.getInstance().stop();
	}

	public Context getContext() {
		return context;
	}

	public SdkConfig getConfig() {
		return config;
	}

	public SdkConfig getSdkConfig() {
		return config;
	}

	public SdkConfig getDebugConfig() {
		return config;
	}

	public SdkConfig getAppkeyInfo() {
		return config;
	}

	public SdkConfig getAppVersionInfo() {
		return config;
	}

	public HardConfig getHardConfig() {
		return hardConfig;
	}

	public HardConfig getStoreManager() {
		return hardConfig;
	}

	public HardConfig getStorage() {
		return hardConfig;
	}

	public RecordManager getRecordManager() {
		return recordManager;
	}

	public RecordManager getHandlerRegistry() {
		return recordManager;
	}

	public DataUploader getDataUploader() {
		return dataUploader;
	}

	public UrlWrapper getUrlWrapper() {
		return urlWrapper;
	}

	public UrlWrapper getUrlConfig() {
		return urlWrapper;
	}

	public UrlWrapper getUrlProvider() {
		return urlWrapper;
	}

	public ExecProxy getExecProxy() {
		return execProxy;
	}

	public ExecProxy getStateManager() {
		return execProxy;
	}

	public PageTracker getPageTracker() {
		return pageTracker;
	}

	public PageTracker getSessionManager() {
		return pageTracker;
	}

	public PageTracker getPageRecorder() {
		return pageTracker;
	}
}
