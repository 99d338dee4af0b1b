/*
 * Keeps one process-wide ttid string in a static field; it is null until setTtid runs.
 */
package com.taobao.ishopping.ishopping_publish_core;

public class PublishConfig {
    private static String ttid;

    public static void setTtid(String mttid) {
        ttid = mttid;
    }

    public static String getTtid() {
        return ttid;
    }

}
