package com.taobao.dp.client;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * Where the device-profile requests go: the server of the current environment (this machine's
 * gateway unless set otherwise).
 */
public class ClientConfig {

    private final String baseUrl;

    public ClientConfig() {
        this("http://" + MtopSetting.getMtopDomain(Mtop.instance(null).getEnvMode()) + "/dp/");
    }

    public ClientConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getRequestUrl() {
        return baseUrl;
    }
}
