package com.alibaba.wukong.im;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Static utility methods pertaining to {@link Set} instances.
 */
public final class Sets {
    private Sets() {
    }

    /**
     * Elements are compared by reference (==), not by equals.
     */
    public static <E> Set<E> newIdentitySet() {
        return newSetFromMap(new IdentityHashMap<E, Boolean>());
    }

    /**
     * Returns a set backed by the specified map, which must be empty.
     *
     * @param map the backing map
     * @return the set backed by the map
     * @throws IllegalArgumentException if {@code map} is not empty
     */
    public static <E> Set<E> newSetFromMap(Map<E, Boolean> map) {
        // Collections.newSetFromMap throws IllegalArgumentException when the map is not empty.
        return Collections.newSetFromMap(map);
    }
}
