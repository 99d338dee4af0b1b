package com.taobao.ishopping.publish;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

public class Location implements Serializable {
    /**
     * Coordinates are kept as strings exactly as given; nothing parses them or checks their range.
     */
    String longitude;
    String name;
    String address;
    String latitude;

    public String getLongitude() {
        Exist.b(Exist.a() ? 1 : 0);
        return longitude;
    }

    public void setLongitude(String longitude) {
        Exist.b(Exist.a() ? 1 : 0);
        this.longitude = longitude;
    }

    public String getName() {
        Exist.b(Exist.a() ? 1 : 0);
        return name;
    }

    public void setName(String name) {
        Exist.b(Exist.a() ? 1 : 0);
        this.name = name;
    }

    public String getAddress() {
        Exist.b(Exist.a() ? 1 : 0);
        return address;
    }

    public void setAddress(String address) {
        Exist.b(Exist.a() ? 1 : 0);
        this.address = address;
    }

    public String getLatitude() {
        Exist.b(Exist.a() ? 1 : 0);
        return latitude;
    }

    public void setLatitude(String latitude) {
        Exist.b(Exist.a() ? 1 : 0);
        this.latitude = latitude;
    }
}
