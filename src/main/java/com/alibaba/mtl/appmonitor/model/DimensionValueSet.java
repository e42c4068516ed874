package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Dimension name to value.
 */
public class DimensionValueSet {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    /**
     * Copies the other set's values over these; null adds nothing.
     */
    public DimensionValueSet addValues(DimensionValueSet other) {
        if (other != null) {
            values.putAll(other.values);
        }
        return this;
    }

    public void setValue(String name, String value) {
        values.put(name, value);
    }

    public Map<String, String> getMap() {
        return values;
    }
}
