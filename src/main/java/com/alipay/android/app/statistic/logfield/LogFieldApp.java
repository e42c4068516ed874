/*
 * App identity field: name and version followed by three reserved placeholder columns, five values
 * in all.
 */
package com.alipay.android.app.statistic.logfield;

/**
 * 当前集成app信息
 * 
 */
public class LogFieldApp extends LogField {
	// 应用名称
	private String appName;
	// 应用版本
	private String appVersion;

	// 保留字段
	private String reserved = fieldValue;

	public LogFieldApp() {
		super("app");
	}
	
	public LogFieldApp(String appName, String appVersion){
		this();
		this.appName = appName;
		this.appVersion = appVersion;
	}

	public String getAppName() {
		return getValue(appName);
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return getValue(appVersion);
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	

	@Override
	public String format() {
		// The raw fields are passed, and empty ones print as the placeholder through the base
		// format.
		return format(appName, appVersion, reserved, reserved, reserved);
	}

	@Override
	public String getDefault() {
		// Width 5 matches the five values format emits.
		return getDefault(5);
	}
	
	public int order(){
		return 0;
	}

}
