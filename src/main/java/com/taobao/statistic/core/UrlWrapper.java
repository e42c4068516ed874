package com.taobao.statistic.core;

import com.taobao.statistic.module.data.HttpUtils;

/**
 * The SDK's server addresses: record upload, configuration and trace configuration.
 */
public class UrlWrapper {

	public String getUrl() {
		return HttpUtils.LOG_SERVER + "/rest/upload";
	}

	public String getUploadUrl() {
		return getUrl();
	}

	public String getConfigurationUrl() {
		return HttpUtils.LOG_SERVER + "/rest/config";
	}

	public String getTraceConfigurationUrl() {
		return HttpUtils.LOG_SERVER + "/rest/traceconfig";
	}
}
