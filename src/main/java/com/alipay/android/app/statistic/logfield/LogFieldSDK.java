/*
 * SDK field formatting platform, type, version, inner version, API name and API version, followed
 * by three reserved placeholders. That is nine values in all, and getDefault(9) matches that
 * width.
 */
package com.alipay.android.app.statistic.logfield;

/**
 * SDK版本信息
 * 
 */
public class LogFieldSDK extends LogField {
	// 平台
	private String sdkPlatform;
	// 类型
	private String sdkType;
	// 版本
	private String sdkVersion;
	// 内部版本
	private String sdkInnerVersion;
	// 调用的接口名称
	private String apiName;
	// 接口版本
	private String apiVersion;
	// 其他信息
	private String reserved = fieldValue;

	public LogFieldSDK() {
		super("sdk");
	}

	@Override
	public String format() {
		// Passes the raw fields and relies on the base format, not the getters, to substitute the
		// placeholder for empty values.
		return format(sdkPlatform, sdkType, sdkVersion, sdkInnerVersion,
				apiName, apiVersion, reserved, reserved, reserved);
	}

	@Override
	public String getDefault() {
		return getDefault(9);
	}

	public String getSdkPlatform() {
		return getValue(sdkPlatform);
	}

	public void setSdkPlatform(String sdkPlatform) {
		this.sdkPlatform = sdkPlatform;
	}

	public String getSdkType() {
		return getValue(sdkType);
	}

	public void setSdkType(String sdkType) {
		this.sdkType = sdkType;
	}

	public String getSdkVersion() {
		return getValue(sdkVersion);
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getSdkInnerVersion() {
		return getValue(sdkInnerVersion);
	}

	public void setSdkInnerVersion(String sdkInnerVersion) {
		this.sdkInnerVersion = sdkInnerVersion;
	}

	public String getApiName() {
		return getValue(apiName);
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public String getApiVersion() {
		return getValue(apiVersion);
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

}
