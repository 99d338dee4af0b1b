/*
 * Stand-in for the common library's runtime facts.
 */
package com.taobao.tcommon.core;

public final class RuntimeUtil {

    private RuntimeUtil() {
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
