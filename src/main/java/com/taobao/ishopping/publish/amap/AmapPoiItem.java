/*
 * Holds one place for the location list, an id, title, address and a coordinate pair, and
 * implements Parcelable so it can be passed between Android components. writeToParcel and the
 * Parcel constructor must keep the same field order (poiId, title, address, longitude, latitude),
 * and CREATOR calls that constructor to rebuild items.
 */
package com.taobao.ishopping.publish.amap;

import android.os.Parcel;
import android.os.Parcelable;

public class AmapPoiItem implements Parcelable {
    private String poiId;
    private String title;
    private String address;
    /**
     * Stays 0.0, like latitude, when the source result had no point.
     */
    private double longitude;
    private double latitude;

    public AmapPoiItem(){

    }
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later field.
     */
    public AmapPoiItem(Parcel source){
        this.poiId = source.readString();
        this.title=source.readString();
        this.address=source.readString();
        this.longitude=source.readDouble();
        this.latitude=source.readDouble();
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.poiId);
        dest.writeString(this.title);
        dest.writeString(address);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
    }

    /**
     * Android finds this static field by the name CREATOR when unparceling; newArray supports
     * typed arrays of items.
     */
    public static final Parcelable.Creator<AmapPoiItem> CREATOR=new Parcelable.Creator<AmapPoiItem>(){

        @Override
        public AmapPoiItem createFromParcel(Parcel source) {
            return new AmapPoiItem(source);
        }

        @Override
        public AmapPoiItem[] newArray(int size) {
            return new AmapPoiItem[size];
        }


    };
}
