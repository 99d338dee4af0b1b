package com.selrovel.pack.common;

import java.lang.reflect.Type;

/**
 * A payload format: turns call arguments and results into bytes and back.
 */
public interface Cast {
    /**
     * Writes the arguments as one list; with unwrap and a single argument, writes that argument
     * alone.
     */
    byte[] cast(Object[] args, boolean unwrap) throws Exception;

    /**
     * Reads one value and converts it to the given type. Null or empty data reads as null.
     */
    Object cast(byte[] data, Type type) throws Exception;

    /**
     * Reads an argument list, converting each element to the type at its position.
     */
    Object cast(byte[] data, Type[] types) throws Exception;
}
