package com.alibaba.doraemon.utils;

import java.lang.reflect.Field;

/**
 * Reads and writes a field of an object by name, searching its class and superclasses; failures
 * give null (get) or false (set).
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    private static Field findField(Class<?> c, String name) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public static Object getProperty(Object owner, String name) {
        if (owner == null) {
            return null;
        }
        try {
            Field f = findField(owner.getClass(), name);
            return f == null ? null : f.get(owner);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean setProperty(Object owner, String name, Object value) {
        if (owner == null) {
            return false;
        }
        try {
            Field f = findField(owner.getClass(), name);
            if (f == null) {
                return false;
            }
            f.set(owner, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
