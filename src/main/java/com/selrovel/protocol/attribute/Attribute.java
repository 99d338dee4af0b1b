package com.selrovel.protocol.attribute;

/**
 * The value slot of one attribute key on one object.
 */
public final class Attribute<T> {
    private volatile T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
