package com.taobao.statistic.core;

/*
 * Stand-in for the TBS analytics API: the device identifiers it reports.
 */
public class Device {

    private String imei;
    private String imsi;
    private String udid;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
