/*
 * Holds a process-wide ttid string through static accessors; it is null until setTtid runs.
 */
package com.taobao.guang.publish.utils;

public class GuangConfig {

    private static String ttid;

    public static void setTtid(String ttid) {
        GuangConfig.ttid = ttid;
    }

    public static String getTtid() {
        return ttid;
    }
}
