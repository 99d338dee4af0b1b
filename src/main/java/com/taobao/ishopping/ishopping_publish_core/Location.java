/*
 * Serializable place attached to a publish request: a display name, an address and coordinates,
 * with latitude and longitude kept as strings.
 */
package com.taobao.ishopping.ishopping_publish_core;

import java.io.Serializable;

/**
 * 发布请求参数--地址信息
 */
public class Location implements Serializable {
    /**
     * Stored as the text given; nothing here parses or range-checks it.
     */
    String longitude;
    String name;
    String address;
    String latitude;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
