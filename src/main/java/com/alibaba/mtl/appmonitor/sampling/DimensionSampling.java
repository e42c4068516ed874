/*
 * A dimension rule made of per-dimension filters plus a rate. parse builds the filters from a
 * config. isSampled applies the rate only when every filter passes on the event's dimension map,
 * and otherwise answers null so the caller can move on to the next rule.
 */
package com.alibaba.mtl.appmonitor.sampling;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.utils.StringUtils;
import com.pnf.dex2jar;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DimensionSampling extends AbstractSampling<JSONObject> {
    private Map<String, DimensionFilter> dimensionFilters = new HashMap();

    public DimensionSampling(int i) {
        super(i);
    }

    public void parse(JSONObject object) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        parseSampling(object);
        JSONArray jsonArray = object.getJSONArray("dimensions");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each array element maps dimension names to objects holding a JSON-array string
                // "values" and an "include" flag; a later entry with the same name replaces the
                // earlier filter.
                for (Map.Entry entry : jsonArray.getJSONObject(i).entrySet()) {
                    JSONObject dimensionConfig = (JSONObject) entry.getValue();
                    String string = dimensionConfig.getString("values");
                    if (StringUtils.isNotBlank(string)) {
                        Set set = (Set) JSON.parseObject(string, HashSet.class);
                        String key = (String) entry.getKey();
                        Integer integer = dimensionConfig.getInteger("include");
                        // Entries with a blank name, an empty value set or no include flag are
                        // dropped without error.
                        if (StringUtils.isNotBlank(key) && !set.isEmpty() && integer != null) {
                            DimensionFilter dimensionFilter = new DimensionFilter(key, set, integer.intValue());
                            this.dimensionFilters.put(dimensionFilter.getName(), dimensionFilter);
                        }
                    }
                }
            }
        }
    }

    // Returns null when a dimension filter does not match, so the caller can try the next rule
    public Boolean isSampled(int i, Map<String, String> map) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        if (map == null || this.dimensionFilters == null) {
            return null;
        }
        // With no filters the loop passes straight through, so a rule that parsed no filters
        // decides for every event that has a dimension map.
        for (String key : this.dimensionFilters.keySet()) {
            if (!((DimensionFilter) this.dimensionFilters.get(key)).matches((String) map.get(key))) {
                return null;
            }
        }
        return Boolean.valueOf(isSampled(i));
    }
}
