package com.alibaba.mtl.appmonitor.sampling;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class MonitorPointSampling extends AbstractSampling<JSONObject> {
    protected List<DimensionSampling> dimensionSamplings;
    private String monitorPoint;

    public MonitorPointSampling(String str, int i) {
        super(i);
        this.monitorPoint = str;
    }

    // The first dimension rule that matches decides; otherwise the point's own sampling applies
    public boolean isSampled(int i, Map<String, String> map) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (this.dimensionSamplings == null || map == null) {
            return isSampled(i);
        }
        Iterator it = this.dimensionSamplings.iterator();
        while (it.hasNext()) {
            Boolean isSampled = ((DimensionSampling) it.next()).isSampled(i, map);
            if (isSampled != null) {
                return isSampled.booleanValue();
            }
        }
        return isSampled(i);
    }

    /**
     * Dimension rules are rebuilt when the config gives "extra", so a new config replaces the
     * previous rules, which are checked in order; a config without "extra" keeps them.
     */
    public void parse(JSONObject object) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        parseSampling(object);
        JSONArray jsonArray = object.getJSONArray("extra");
        if (jsonArray != null) {
            List<DimensionSampling> newSamplings = null;
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject dimensionConfig = jsonArray.getJSONObject(i);
                // Each rule inherits the point's rate, which applies when the rule's own config
                // has no "sampling".
                DimensionSampling dimensionSampling = new DimensionSampling(this.sampling);
                if (newSamplings == null) {
                    newSamplings = new ArrayList();
                }
                newSamplings.add(dimensionSampling);
                dimensionSampling.parse(dimensionConfig);
            }
            this.dimensionSamplings = newSamplings;
        }
    }
}
