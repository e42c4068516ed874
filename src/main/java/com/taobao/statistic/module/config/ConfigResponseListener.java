package com.taobao.statistic.module.config;

/**
 * Told the raw reply of each configuration sync, "" when none came.
 */
public interface ConfigResponseListener {

	void onResponse(String response);
}
