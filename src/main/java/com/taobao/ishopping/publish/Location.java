/*
 * Serializable place record with a name, an address and coordinates. Latitude and longitude are
 * kept as strings, so no numeric parsing or range check happens in this class.
 */
package com.taobao.ishopping.publish;

import java.io.Serializable;

public class Location implements Serializable {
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
