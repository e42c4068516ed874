package com.alibaba.mtl.appmonitor.sampling;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.event.EventType;

import java.util.Map;

/**
 * Alarm sampling: besides the module rules, the ALARM config may give "successSampling" and
 * "failSampling", which decide for a module that has no rule of its own.
 */
class AlarmSampling extends MetricSampling {
    private Integer successSampling;
    private Integer failSampling;

    public AlarmSampling(EventType eventType, int i) {
        super(eventType, i);
    }

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        if (object.getInteger("successSampling") != null) {
            this.successSampling = object.getInteger("successSampling");
        }
        if (object.getInteger("failSampling") != null) {
            this.failSampling = object.getInteger("failSampling");
        }
    }

    public boolean isSampled(int i, String module, String monitorPoint, Boolean success, Map<String, String> map) {
        Integer rate = success == null ? null : (success ? successSampling : failSampling);
        if (rate != null && !this.modules.containsKey(module)) {
            return i < rate;
        }
        return isSampled(i, module, monitorPoint, map);
    }
}
