/*
 * Middle level of the tree: a module's rate plus monitor points keyed by name. isSampled defers to
 * the named point when one is configured, and otherwise compares the draw with the module rate.
 * parse reads the rate and then the "monitorPoints" array.
 */
package com.alibaba.mtl.appmonitor.sampling;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.utils.StringUtils;
import com.pnf.dex2jar;

import java.util.HashMap;
import java.util.Map;

class ModuleSampling extends AbstractSampling<JSONObject> {
    private String module;
    protected Map<String, MonitorPointSampling> monitorPoints;

    public ModuleSampling(String str, int i) {
        super(i);
        this.module = str;
        this.monitorPoints = new HashMap();
    }

    public boolean isSampled(int i, String monitorPoint, Map<String, String> map) {
        if (this.monitorPoints != null) {
            MonitorPointSampling monitorPointSampling = (MonitorPointSampling) this.monitorPoints.get(monitorPoint);
            if (monitorPointSampling != null) {
                return monitorPointSampling.isSampled(i, map);
            }
        }
        return isSampled(i);
    }

    public void parse(JSONObject object) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // The rate is read before the loop so new points start from the module's current rate; for
        // example, a module rate of 500 gives a fresh point 500 unless the point's own config says
        // otherwise.
        parseSampling(object);
        JSONArray jsonArray = object.getJSONArray("monitorPoints");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject monitorPointConfig = jsonArray.getJSONObject(i);
                String string = monitorPointConfig.getString("monitorPoint");
                if (StringUtils.isNotBlank(string)) {
                    // Points are reused and re-parsed, entries with a blank name are skipped, and
                    // unlisted points stay as they were.
                    MonitorPointSampling monitorPointSampling = (MonitorPointSampling) this.monitorPoints.get(string);
                    if (monitorPointSampling == null) {
                        monitorPointSampling = new MonitorPointSampling(string, this.sampling);
                        this.monitorPoints.put(string, monitorPointSampling);
                    }
                    monitorPointSampling.parse(monitorPointConfig);
                }
            }
        }
    }
}
