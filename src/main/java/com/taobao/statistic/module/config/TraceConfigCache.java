/*
 * Holds the result of reading trace configuration: TraceConfig objects keyed by a string, a list
 * of TpkFlag entries, and a flag that disables tracing. Callers fill it through the put and add
 * methods and read it back through the getters.
 */
package com.taobao.statistic.module.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceConfigCache {
    private boolean disableTraceConfig = false;
    private Map<String,TraceConfig> traceConfigs = new HashMap<String, TraceConfig>();
    private List<TpkFlag> tpkFlags = new ArrayList<TpkFlag>();

    public void putTraceConfig(final String x,final TraceConfig config) {
        // Blank or null keys and null configs are ignored. A repeated key replaces the earlier
        // config.
        if(x != null && x.trim().length() > 0 && config != null) {
            this.traceConfigs.put(x, config);
        }
    }

    public TraceConfig getTraceConfig(final String x) {
        return this.traceConfigs.get(x);
    }

    /**
     * Returns the live list, so callers can modify the cache through it.
     */
    public List<TpkFlag> getTpkFlags() {
        return this.tpkFlags;
    }

    public void addTpkFlag(TpkFlag tpkFlag) {
        // Nulls are skipped, but duplicates are kept, in insertion order.
        if(tpkFlag != null) {
            this.tpkFlags.add(tpkFlag);
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("disableTraceConfig:").append(this.disableTraceConfig).append(", traceConfigCache:").append(this.traceConfigs.toString());
        s.append(", tpkFlagCache:").append(this.tpkFlags.toString());
        return s.toString();
    }

	public boolean isDisableTraceConfig() {
		return disableTraceConfig;
	}

	public void setDisableTraceConfig(boolean disableTraceConfig) {
		this.disableTraceConfig = disableTraceConfig;
	}
}
