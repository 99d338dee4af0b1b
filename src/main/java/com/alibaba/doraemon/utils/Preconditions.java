/*
 * Checks that throw NullPointerException or IllegalStateException, with no message, when a
 * reference is null or a state condition is false.
 */
package com.alibaba.doraemon.utils;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
