/*
 * Reports how many processors the JVM may use, exactly as Runtime gives it.
 */
package com.alibaba.doraemon.utils;

public final class CPUUtil {
    private CPUUtil() {
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
