/*
 * Holds one Attribute slot per key, created on first access by attr, and offers typed readers that
 * turn missing values into defaults.
 */
package com.selrovel.protocol.attribute;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Attributes attached to a message or a connection: {@code attr(key).set(v)}, {@code attr(key).get()}.
 */
public class DefaultAttributeMap {
    private final Map<AttributeKey<?>, Attribute<?>> attributes = new ConcurrentHashMap<AttributeKey<?>, Attribute<?>>();

    @SuppressWarnings("unchecked")
    public <T> Attribute<T> attr(AttributeKey<T> key) {
        // The lock makes get-then-put atomic, so two threads asking for the same key receive one
        // shared slot.
        synchronized (attributes) {
            Attribute<T> attr = (Attribute<T>) attributes.get(key);
            if (attr == null) {
                attr = new Attribute<T>();
                attributes.put(key, attr);
            }
            return attr;
        }
    }

    /**
     * True when the key holds a value; a Boolean attribute set to false counts as absent.
     */
    public boolean hasAttr(AttributeKey<?> key) {
        // Reads without creating a slot, unlike attr.
        Attribute<?> attr = attributes.get(key);
        Object v = attr == null ? null : attr.get();
        return v != null && !Boolean.FALSE.equals(v);
    }

    /**
     * Goes through attr, so merely reading creates an empty slot for the key; an unset value reads
     * as false.
     */
    public boolean booleanAttr(AttributeKey<Boolean> key) {
        Attribute<Boolean> attr = attr(key);
        return attr.get() != null && attr.get();
    }

    public boolean booleanAttr(AttributeKey<Boolean> key, boolean defaultValue) {
        Boolean v = attr(key).get();
        return v == null ? defaultValue : v;
    }

    /**
     * An unset Integer reads as 0.
     */
    public int intAttr(AttributeKey<Integer> key) {
        Attribute<Integer> attr = attr(key);
        return attr.get() == null ? 0 : attr.get();
    }
}
