/*
 * Interns typed attribute keys by name in a process-wide map, so equal names always yield the same
 * key instance for attribute maps to look up.
 */
package com.selrovel.protocol.attribute;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A named, typed key for {@link DefaultAttributeMap#attr}. One instance per name.
 */
public final class AttributeKey<T> {
    private static final ConcurrentMap<String, AttributeKey<?>> sKeys = new ConcurrentHashMap<String, AttributeKey<?>>();

    private final String name;

    private AttributeKey(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public static <T> AttributeKey<T> valueOf(String name) {
        AttributeKey<?> key = sKeys.get(name);
        if (key == null) {
            AttributeKey<?> created = new AttributeKey<T>(name);
            // putIfAbsent settles a race: if another thread stored a key first, that key is
            // returned and the one created here is dropped.
            key = sKeys.putIfAbsent(name, created);
            if (key == null) {
                key = created;
            }
        }
        // The cast is unchecked, so one name asked for with two types shares one key.
        return (AttributeKey<T>) key;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
