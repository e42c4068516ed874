/*
 * Stand-in for fastjson's com.alibaba.fastjson.JSONObject, handing on to Jackson databind (see JSON): a
 * Map<String, Object> kept in insertion order, with the lenient typed getters the code calls. A missing key
 * gives null (0 for getIntValue); a string is read as a number or boolean where one is asked for.
 */
package com.alibaba.fastjson;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object> {

    private final Map<String, Object> map;

    public JSONObject() {
        this(new LinkedHashMap<String, Object>());
    }

    /** Wraps the given map; changes go through to it. */
    JSONObject(Map<String, Object> map) {
        this.map = map;
    }

    /** A nested object or array gives its JSON text. */
    public String getString(String key) {
        return castToString(map.get(key));
    }

    /** A nested map is wrapped and a string value is parsed. */
    public JSONObject getJSONObject(String key) {
        return castToJSONObject(map.get(key));
    }

    /** A nested list is wrapped and a string value is parsed. */
    public JSONArray getJSONArray(String key) {
        return castToJSONArray(map.get(key));
    }

    public Integer getInteger(String key) {
        Number value = castToNumber(map.get(key));
        return value == null ? null : value.intValue();
    }

    public int getIntValue(String key) {
        Number value = castToNumber(map.get(key));
        return value == null ? 0 : value.intValue();
    }

    public Long getLong(String key) {
        Number value = castToNumber(map.get(key));
        return value == null ? null : value.longValue();
    }

    public Float getFloat(String key) {
        Number value = castToNumber(map.get(key));
        return value == null ? null : value.floatValue();
    }

    public Boolean getBoolean(String key) {
        return castToBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean value = castToBoolean(map.get(key));
        return value != null && value;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || map.equals(o);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
