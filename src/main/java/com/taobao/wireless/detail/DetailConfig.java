/*
 * Static settings the app assigns itself; both fields stay null until it does.
 */
package com.taobao.wireless.detail;

public class DetailConfig {

    public static String ttid;

    public static String env;

}
