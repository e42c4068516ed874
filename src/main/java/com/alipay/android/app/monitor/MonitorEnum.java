/*
 * Lists the monitoring categories, each bound to a config key from "cfg1" to "cfg13" in
 * declaration order and returned by getConfigKey.
 */
package com.alipay.android.app.monitor;

public enum MonitorEnum {
	Netwrok("cfg1"), UI("cfg2"), Push("cfg3"), Lbs("cfg4"), AppError("cfg5"), AppCrash(
			"cfg6"), LuaError("cfg7"), ServerDataError("cfg8"), NetPerformance(
			"cfg9"), UIPerformance("cfg10"), LuaPerformance("cfg11"), ExcutePerFormance(
			"cfg12"), PayExit("cfg13");

	private MonitorEnum(String key) {
		this.configKey = key;
	}

	private String configKey;

	public String getConfigKey() {
		return this.configKey;
	}
}
