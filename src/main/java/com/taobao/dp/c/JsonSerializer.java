/*
 * Builds a JSONObject from an object's instance fields by reflection, walking its class and then
 * each superclass up to Object.
 */
package com.taobao.dp.c;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A bean's fields as a JSON object (nulls left out).
 */
public final class JsonSerializer {

    private JsonSerializer() {
    }

    /**
     * A null bean throws NullPointerException at getClass.
     */
    public static JSONObject serialize(Object bean) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(bean);
                // Subclasses are visited first, so a subclass field wins over a superclass field
                // with the same name.
                if (value != null && !json.has(f.getName())) {
                    json.put(f.getName(), value);
                }
            }
        }
        return json;
    }
}
