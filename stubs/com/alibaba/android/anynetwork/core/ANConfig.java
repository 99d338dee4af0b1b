/*
 * Stand-in for AnyNetwork's global settings: the mtop environment and session, and named properties.
 */
package com.alibaba.android.anynetwork.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ANConfig {

    private volatile boolean debug;
    private volatile int networkMtopEnvironment;
    private volatile String networkMtopAppKey;
    private volatile String networkMtopAppVersion;
    private volatile String networkMtopImei;
    private volatile String networkMtopImsi;
    private volatile String networkMtopTtid;
    private volatile String networkMtopDeviceid;
    private volatile String networkMtopSid;
    private volatile String networkMtopEcode;
    private final Map<String, Object> properties = new ConcurrentHashMap<String, Object>();

    public ANConfig setDebug(boolean debug) { this.debug = debug; return this; }
    public boolean isDebug() { return debug; }
    public ANConfig setNetworkMtopEnvironment(int env) { networkMtopEnvironment = env; return this; }
    public int getNetworkMtopEnvironment() { return networkMtopEnvironment; }
    public ANConfig setNetworkMtopAppKey(String appKey) { networkMtopAppKey = appKey; return this; }
    public String getNetworkMtopAppKey() { return networkMtopAppKey; }
    public ANConfig setNetworkMtopAppVersion(String version) { networkMtopAppVersion = version; return this; }
    public String getNetworkMtopAppVersion() { return networkMtopAppVersion; }
    public ANConfig setNetworkMtopImei(String imei) { networkMtopImei = imei; return this; }
    public String getNetworkMtopImei() { return networkMtopImei; }
    public ANConfig setNetworkMtopImsi(String imsi) { networkMtopImsi = imsi; return this; }
    public String getNetworkMtopImsi() { return networkMtopImsi; }
    public ANConfig setNetworkMtopTtid(String ttid) { networkMtopTtid = ttid; return this; }
    public String getNetworkMtopTtid() { return networkMtopTtid; }
    public ANConfig setNetworkMtopDeviceid(String deviceId) { networkMtopDeviceid = deviceId; return this; }
    public String getNetworkMtopDeviceid() { return networkMtopDeviceid; }
    public ANConfig setNetworkMtopSid(String sid) { networkMtopSid = sid; return this; }
    public String getNetworkMtopSid() { return networkMtopSid; }
    public ANConfig setNetworkMtopEcode(String ecode) { networkMtopEcode = ecode; return this; }
    public String getNetworkMtopEcode() { return networkMtopEcode; }

    public ANConfig setProperty(String key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
        return this;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }
}
