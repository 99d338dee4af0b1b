package com.alibaba.wukong;

/**
 * Constants of the IM SDK.
 */
public final class WKConstants {
    private WKConstants() {
    }

    /**
     * The server environment the SDK talks to.
     */
    public enum Environment {
        ONLINE, PRE, DAILY
    }

    /** Manifest meta-data that holds the app key. */
    public static final String META_APP_KEY = "wk.appkey";
    /** Manifest meta-data that holds the app secret used to register the device. */
    public static final String META_APP_SECRET = "wk.appsecret";
    /** Manifest meta-data, or system property, that holds the IM server address (host:port). */
    public static final String META_SERVER = "wk.server";
}
