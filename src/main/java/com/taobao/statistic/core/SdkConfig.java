/*
 * Holds the app's package name and version together with SDK switches that the server
 * configuration overrides through the ConfigBusiness callbacks. applyConfiguration unwraps each
 * named entry's "content" string. For UTSDK it updates the switch fields here; for UTStream and
 * UTAppMonitor it hands the content to the UT stream filter or to the app monitor's sampling and
 * system config. start and stop are empty. The receiver fields are only stored here for other code
 * to set and read.
 */
package com.taobao.statistic.core;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.alibaba.mtl.appmonitor.sampling.SamplingManager;
import com.alibaba.mtl.appmonitor.sampling.SystemConfigParser;
import com.taobao.statistic.module.config.ConfigBusiness;
import com.taobao.statistic.module.config.TraceConfigCache;
import com.ut.mini.UTMCStatConfig;
import com.ut.mini.core.UTMCLogTransferMain;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK配置: the app's identity and the switches of the SDK. The switches come from the server
 * configuration: "UTSDK" {uploadInProcess, delayUpload, flushUncompletePage, disableUninitEvent,
 * xpathDebug, log, dev}; "UTStream" holds the UT stream rules and "UTAppMonitor" the monitor's sampling
 * and SYSTEM config.
 */
public class SdkConfig implements ConfigBusiness {
	/**
	 * The fallback for getResourceIdentifier while no app key is set.
	 */
	private final String packageName;
	/**
	 * Stays "" when the package lookup throws; versionName itself may also be null.
	 */
	private String appVersion = "";
	/**
	 * ExecProxy drops commits while this is false. Only setEnableSdk changes it;
	 * applyConfiguration never does.
	 */
	private boolean enableSdk = true;
	private boolean uploadInProcess = false;
	private boolean delayUpload = false;
	/**
	 * Together with enableSdk, the only switch that defaults to true; all the others start false.
	 */
	private boolean flushUncompletePage = true;
	private boolean uninitEventDisabled = false;
	private boolean xpathDebug = false;
	private boolean logEnabled = false;
	private boolean dev = false;
	private BroadcastReceiver receiver = null;
	private boolean receiverRegistered = false;
	/**
	 * Starts as a new cache, so getEasyTraceConfig is non-null unless a caller sets null.
	 */
	private TraceConfigCache easyTraceConfig = new TraceConfigCache();

	public SdkConfig(Context context) {
		packageName = context.getPackageName();
		try {
			appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			Logger.w(1, "SdkConfig", "no app version", e);
		}
	}

	/**
	 * The app key given to TBS.setKey.
	 */
	public String getAppkey() {
		// Read from the UTMCStatConfig singleton on each call, so a key set after construction is
		// seen.
		return UTMCStatConfig.getInstance().getAppkey();
	}

	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * The app key, or the package name while no key is set; it names the stores and the upload lock.
	 */
	public String getResourceIdentifier() {
		String appkey = getAppkey();
		// e.g. a key of null or "" gives the package name, while a key "12345" gives "12345".
		return appkey == null || appkey.length() == 0 ? packageName : appkey;
	}

	public boolean isEnableSdk() {
		return enableSdk;
	}

	public void setEnableSdk(boolean enableSdk) {
		this.enableSdk = enableSdk;
	}

	public boolean isUploadInProcess() {
		return uploadInProcess;
	}

	public boolean isDelayUpload() {
		return delayUpload;
	}

	public boolean isFlushUncompletePage() {
		return flushUncompletePage;
	}

	public boolean isUninitEventDisabled() {
		return uninitEventDisabled;
	}

	public boolean isXpathDebug() {
		return xpathDebug;
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	public boolean isDev() {
		return dev;
	}

	public BroadcastReceiver getReceiver() {
		return receiver;
	}

	public void setReceiver(BroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	public boolean isReceiverRegistered() {
		return receiverRegistered;
	}

	public void setReceiverRegistered(boolean receiverRegistered) {
		this.receiverRegistered = receiverRegistered;
	}

	public TraceConfigCache getEasyTraceConfig() {
		return easyTraceConfig;
	}

	public void setEasyTraceConfig(TraceConfigCache easyTraceConfig) {
		this.easyTraceConfig = easyTraceConfig;
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public List<String> getConfigurationNames() {
		// applyConfiguration matches these names by exact equality; any other name is parsed and
		// then ignored.
		return Arrays.asList("UTSDK", "UTStream", "UTAppMonitor");
	}

	/**
	 * A switch the content does not name keeps its value; a bad entry changes nothing.
	 */
	@Override
	public void applyConfiguration(String name, String value) {
		try {
			// The value wraps the settings as a string under "content". For example,
			// {"content":"{\"log\":true}"} under UTSDK sets logEnabled. A missing "content" gives
			// "", which fails to parse as UTSDK settings and is caught below.
			String content = new JSONObject(value).optString("content");
			if ("UTSDK".equals(name)) {
				JSONObject settings = new JSONObject(content);
				// Each switch falls back to its current value, so an entry naming only "log"
				// leaves the other six switches as they were.
				uploadInProcess = settings.optBoolean("uploadInProcess", uploadInProcess);
				delayUpload = settings.optBoolean("delayUpload", delayUpload);
				flushUncompletePage = settings.optBoolean("flushUncompletePage", flushUncompletePage);
				uninitEventDisabled = settings.optBoolean("disableUninitEvent", uninitEventDisabled);
				xpathDebug = settings.optBoolean("xpathDebug", xpathDebug);
				logEnabled = settings.optBoolean("log", logEnabled);
				dev = settings.optBoolean("dev", dev);
				// Called on every UTSDK entry, even when dev did not change.
				Logger.setDev(dev);
			} else if ("UTStream".equals(name)) {
				// Content is passed raw. Only JSONException is caught here, so other exceptions
				// from these receivers reach the caller.
				UTMCLogTransferMain.getInstance().getFilter().update(content);
			} else if ("UTAppMonitor".equals(name)) {
				SamplingManager.getInstance().updateConfig(content);
				SystemConfigParser.apply(content);
			}
		} catch (JSONException e) {
			Logger.w(1, "SdkConfig", "bad configuration " + name, e);
		}
	}

	@Override
	public void onServerResponse(String response) {
		// The reply is only logged, at level 2; nothing is parsed from it.
		Logger.i(2, "SdkConfig", "configuration reply: " + response);
	}
}
