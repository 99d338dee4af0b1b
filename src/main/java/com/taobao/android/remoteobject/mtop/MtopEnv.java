/*
 * Maps each mtop environment to the API host name its requests go to, read through getHost.
 */
package com.taobao.android.remoteobject.mtop;

public enum MtopEnv {

    Release("api.m.taobao.com"),
    PreRelease("api.wapa.taobao.com"),
    Daily("api.waptest.taobao.com");

    private String host;

    MtopEnv(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
