/*
 * getProperty and setProperty both go through findField, which walks from the object's runtime
 * class up through each superclass. This lets them reach private inherited fields too.
 */
package com.alibaba.doraemon.utils;

import java.lang.reflect.Field;

/**
 * Reads and writes a field of an object by name, searching its class and superclasses.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    private static Field findField(Class<?> c, String name) throws NoSuchFieldException {
        // The nearest declaration wins: a field redeclared in a subclass is found before the
        // superclass one.
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                // Opens private fields for access. Nothing is cached, so every get or set repeats
                // the search.
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static Object getProperty(Object owner, String name) throws NoSuchFieldException, IllegalAccessException {
        return findField(owner.getClass(), name).get(owner);
    }

    public static void setProperty(Object owner, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        findField(owner.getClass(), name).set(owner, value);
    }
}
