/*
 * Stand-in for fastjson's JSONArray: a list with typed getters (the called members only).
 */
package com.alibaba.fastjson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class JSONArray extends JSON implements List<Object>, Cloneable, java.io.Serializable {

    private final List<Object> list;

    public JSONArray() {
        list = new ArrayList<Object>();
    }

    public JSONArray(List<Object> list) {
        this.list = list == null ? new ArrayList<Object>() : list;
    }

    @Override public int size() { return list.size(); }
    @Override public boolean isEmpty() { return list.isEmpty(); }
    @Override public boolean contains(Object o) { return list.contains(o); }
    @Override public Iterator<Object> iterator() { return list.iterator(); }
    @Override public Object[] toArray() { return list.toArray(); }
    @Override public <T> T[] toArray(T[] a) { return list.toArray(a); }
    @Override public boolean add(Object o) { return list.add(o); }
    @Override public boolean remove(Object o) { return list.remove(o); }
    @Override public boolean containsAll(Collection<?> c) { return list.containsAll(c); }
    @Override public boolean addAll(Collection<?> c) { return list.addAll(c); }
    @Override public boolean addAll(int index, Collection<?> c) { return list.addAll(index, c); }
    @Override public boolean removeAll(Collection<?> c) { return list.removeAll(c); }
    @Override public boolean retainAll(Collection<?> c) { return list.retainAll(c); }
    @Override public void clear() { list.clear(); }
    @Override public Object get(int index) { return list.get(index); }
    @Override public Object set(int index, Object element) { return list.set(index, element); }
    @Override public void add(int index, Object element) { list.add(index, element); }
    @Override public Object remove(int index) { return list.remove(index); }
    @Override public int indexOf(Object o) { return list.indexOf(o); }
    @Override public int lastIndexOf(Object o) { return list.lastIndexOf(o); }
    @Override public ListIterator<Object> listIterator() { return list.listIterator(); }
    @Override public ListIterator<Object> listIterator(int index) { return list.listIterator(index); }
    @Override public List<Object> subList(int fromIndex, int toIndex) { return list.subList(fromIndex, toIndex); }
    @Override public boolean equals(Object o) { return list.equals(o instanceof JSONArray ? ((JSONArray) o).list : o); }
    @Override public int hashCode() { return list.hashCode(); }

    @Override
    public Object clone() {
        return new JSONArray(new ArrayList<Object>(list));
    }

    public JSONObject getJSONObject(int index) {
        Object v = list.get(index);
        if (v == null || v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String) {
            return JSON.parseObject((String) v);
        }
        // A plain Map item is copied through Gson here, so changes to the result do not reach the
        // item, unlike fastjson, which wraps such a Map in the JSONObject it returns.
        return (JSONObject) JSON.toJSON(v);
    }

    public JSONArray getJSONArray(int index) {
        Object v = list.get(index);
        if (v == null || v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String) {
            return JSON.parseArray((String) v);
        }
        // A plain List item is likewise copied, where fastjson wraps it in the JSONArray it
        // returns.
        return (JSONArray) JSON.toJSON(v);
    }

    public String getString(int index) {
        Object v = list.get(index);
        return v == null ? null : v.toString();
    }

    public Integer getInteger(int index) { Number n = Values.toNumber(list.get(index)); return n == null ? null : n.intValue(); }
    public int getIntValue(int index) { Integer i = getInteger(index); return i == null ? 0 : i; }
    public Long getLong(int index) { Number n = Values.toNumber(list.get(index)); return n == null ? null : n.longValue(); }
    public long getLongValue(int index) { Long l = getLong(index); return l == null ? 0L : l; }
    public Boolean getBoolean(int index) { return Values.toBoolean(list.get(index)); }
    public boolean getBooleanValue(int index) { Boolean b = getBoolean(index); return b != null && b; }

    public <T> T getObject(int index, Class<T> clazz) {
        return Values.cast(list.get(index), clazz);
    }

    public <T> List<T> toJavaList(Class<T> clazz) {
        List<T> out = new ArrayList<T>(list.size());
        for (Object o : list) {
            out.add(Values.cast(o, clazz));
        }
        return out;
    }
}
