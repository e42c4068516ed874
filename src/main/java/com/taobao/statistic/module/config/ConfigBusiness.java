package com.taobao.statistic.module.config;

import java.util.List;

/**
 * A business whose settings come from the server configuration, by configuration name.
 */
public interface ConfigBusiness {

	void start();

	void stop();

	List<String> getConfigurationNames();

	/**
	 * value is the stored entry of that name: {"t":..,"content":..} as JSON text.
	 */
	void applyConfiguration(String name, String value);

	/**
	 * The raw reply of each sync, "" when none came.
	 */
	void onServerResponse(String response);
}
