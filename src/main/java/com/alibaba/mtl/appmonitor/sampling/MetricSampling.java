/*
 * Top of the per-event-type sampling tree: a rate plus modules keyed by name. isSampled hands the
 * draw to the module when that module is configured, and otherwise compares it with its own rate.
 * parse fills the tree from a config.
 */
package com.alibaba.mtl.appmonitor.sampling;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.event.EventType;
import com.alibaba.mtl.appmonitor.utils.StringUtils;
import com.pnf.dex2jar;

import java.util.HashMap;
import java.util.Map;

class MetricSampling extends AbstractSampling<JSONObject> {
    private EventType metricType;
    protected Map<String, ModuleSampling> modules;

    public MetricSampling(EventType eventType, int i) {
        super(i);
        this.metricType = eventType;
        this.modules = new HashMap();
    }

    public boolean isSampled(int i, String module, String monitorPoint, Map<String, String> map) {
        if (this.modules != null) {
            ModuleSampling moduleSampling = (ModuleSampling) this.modules.get(module);
            if (moduleSampling != null) {
                return moduleSampling.isSampled(i, monitorPoint, map);
            }
        }
        return i < this.sampling;
    }

    public void parse(JSONObject object) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // The own rate is parsed first, so modules created below inherit the newly read rate as
        // their default.
        parseSampling(object);
        JSONArray jsonArray = object.getJSONArray("metrics");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject moduleConfig = jsonArray.getJSONObject(i);
                String string = moduleConfig.getString("module");
                if (StringUtils.isNotBlank(string)) {
                    // An existing module is re-parsed rather than replaced, and modules absent
                    // from this config are kept.
                    ModuleSampling moduleSampling = (ModuleSampling) this.modules.get(string);
                    if (moduleSampling == null) {
                        moduleSampling = new ModuleSampling(string, this.sampling);
                        this.modules.put(string, moduleSampling);
                    }
                    moduleSampling.parse(moduleConfig);
                }
            }
        }
    }

    /**
     * Only this level changes; modules already built keep the rate they were created or configured
     * with.
     */
    public void setSampling(int i) {
        this.sampling = i;
    }
}
