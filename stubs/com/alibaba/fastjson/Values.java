/*
 * Part of the fastjson stand-in: the value conversions that JSONObject and JSONArray's typed getters share.
 */
package com.alibaba.fastjson;

final class Values {

    private Values() {
    }

    static Number toNumber(Object v) {
        if (v == null || v instanceof Number) {
            return (Number) v;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        String s = v.toString().trim();
        if (s.length() == 0 || "null".equals(s)) {
            return null;
        }
        try {
            return (Number) JSON.number(s);
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to number, value : " + v);
        }
    }

    static Boolean toBoolean(Object v) {
        if (v == null || v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() == 1;
        }
        String s = v.toString().trim();
        if (s.length() == 0 || "null".equals(s)) {
            return null;
        }
        if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
            return false;
        }
        throw new JSONException("can not cast to boolean, value : " + v);
    }

    @SuppressWarnings("unchecked")
    static <T> T cast(Object v, Class<T> clazz) {
        if (v == null || clazz.isInstance(v)) {
            return (T) v;
        }
        if (clazz == String.class) {
            return (T) (v instanceof JSON ? ((JSON) v).toJSONString() : v.toString());
        }
        if (v instanceof String && !(clazz == JSONObject.class || clazz == JSONArray.class)) {
            String s = (String) v;
            // A String bound for a number or Boolean goes through Gson: "" throws
            // JsonSyntaxException and "1" gives false, unlike fastjson's cast, which gives null
            // and true.
            if (Number.class.isAssignableFrom(clazz) || clazz.isPrimitive() || clazz == Boolean.class) {
                return JSON.GSON.fromJson(JSON.GSON.toJson(s), clazz);
            }
            return JSON.parseObject(s, clazz);
        }
        return JSON.GSON.fromJson(JSON.toElement(v), clazz);
    }
}
