/*
 * Captures, at construction, the type argument a subclass gives to TypeHolder, so generic types
 * survive erasure.
 */
package com.selrovel.pack.common;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type: {@code new TypeHolder<List<Long>>() {}.getType()}.
 */
public abstract class TypeHolder<T> {
    private final Type mType;

    protected TypeHolder() {
        // A raw subclass makes this cast fail.
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return mType;
    }
}
