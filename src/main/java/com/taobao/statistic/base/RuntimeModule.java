package com.taobao.statistic.base;

import com.taobao.statistic.core.SdkRuntime;

/**
 * Base of the runtime's modules. configContext is where a module reads its urls, app key, app version
 * and storage: the runtime itself.
 */
public class RuntimeModule {
	protected SdkRuntime runtime = null;
	protected SdkRuntime configContext = null;

	public RuntimeModule(SdkRuntime runtime) {
		this.runtime = runtime;
		this.configContext = runtime;
	}
}
