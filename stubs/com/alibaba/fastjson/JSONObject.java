/*
 * Stand-in for fastjson's JSONObject: an ordered map with typed getters (the called members only).
 */
package com.alibaba.fastjson;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable, java.io.Serializable {

    private final Map<String, Object> map;

    /**
     * Entries always keep insertion order, parsed ones included, unlike fastjson, whose default
     * JSONObject is backed by a HashMap.
     */
    public JSONObject() {
        map = new LinkedHashMap<String, Object>();
    }

    public JSONObject(Map<String, Object> map) {
        this.map = map == null ? new LinkedHashMap<String, Object>() : map;
    }

    public JSONObject(int initialCapacity) {
        map = new LinkedHashMap<String, Object>(initialCapacity);
    }

    /**
     * The ordered flag is ignored here; fastjson picks a LinkedHashMap only when it is true.
     */
    public JSONObject(boolean ordered) {
        this();
    }

    @Override public int size() { return map.size(); }
    @Override public boolean isEmpty() { return map.isEmpty(); }
    @Override public boolean containsKey(Object key) { return map.containsKey(key); }
    @Override public boolean containsValue(Object value) { return map.containsValue(value); }
    @Override public Object get(Object key) { return map.get(key); }
    @Override public Object put(String key, Object value) { return map.put(key, value); }
    @Override public void putAll(Map<? extends String, ?> m) { map.putAll(m); }
    @Override public Object remove(Object key) { return map.remove(key); }
    @Override public void clear() { map.clear(); }
    @Override public Set<String> keySet() { return map.keySet(); }
    @Override public Collection<Object> values() { return map.values(); }
    @Override public Set<Map.Entry<String, Object>> entrySet() { return map.entrySet(); }
    @Override public boolean equals(Object o) { return map.equals(o instanceof JSONObject ? ((JSONObject) o).map : o); }
    @Override public int hashCode() { return map.hashCode(); }

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<String, Object>(map));
    }

    public JSONObject getJSONObject(String key) {
        Object v = map.get(key);
        if (v == null || v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String) {
            return ((String) v).length() == 0 ? null : JSON.parseObject((String) v);
        }
        // A plain Map value is copied through Gson here, unlike fastjson, which wraps it so that
        // changes reach the stored map; getJSONArray copies a plain List the same way.
        return (JSONObject) JSON.toJSON(v);
    }

    public JSONArray getJSONArray(String key) {
        Object v = map.get(key);
        if (v == null || v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String) {
            return ((String) v).length() == 0 ? null : JSON.parseArray((String) v);
        }
        return (JSONArray) JSON.toJSON(v);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return Values.cast(map.get(key), clazz);
    }

    public String getString(String key) {
        Object v = map.get(key);
        return v == null ? null : v.toString();
    }

    public Boolean getBoolean(String key) { return Values.toBoolean(map.get(key)); }
    public boolean getBooleanValue(String key) { Boolean b = getBoolean(key); return b != null && b; }
    public Integer getInteger(String key) { Number n = Values.toNumber(map.get(key)); return n == null ? null : n.intValue(); }
    public int getIntValue(String key) { Integer i = getInteger(key); return i == null ? 0 : i; }
    public Long getLong(String key) { Number n = Values.toNumber(map.get(key)); return n == null ? null : n.longValue(); }
    public long getLongValue(String key) { Long l = getLong(key); return l == null ? 0L : l; }
    public Double getDouble(String key) { Number n = Values.toNumber(map.get(key)); return n == null ? null : n.doubleValue(); }
    public double getDoubleValue(String key) { Double d = getDouble(key); return d == null ? 0D : d; }
    public Float getFloat(String key) { Number n = Values.toNumber(map.get(key)); return n == null ? null : n.floatValue(); }
    public float getFloatValue(String key) { Float f = getFloat(key); return f == null ? 0F : f; }

    public BigDecimal getBigDecimal(String key) {
        Number n = Values.toNumber(map.get(key));
        return n == null ? null : n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
    }
}
