/*
 * Holds one picture's id and URL so it can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.taobao.ishopping.ishopping_publish_core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemPics implements Parcelable {

    private String id;
    private String url;

    public ItemPics() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id before url. The Parcel constructor reads them back in this same order, so
        // reordering one side alone would swap the two values.
        dest.writeString(this.id);
        dest.writeString(this.url);
    }

    public ItemPics(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
    }

    /**
     * Android rebuilds ItemPics instances, and arrays of them, from a Parcel through this static
     * field.
     */
    public static final Creator<ItemPics> CREATOR = new Creator<ItemPics>() {
        @Override
        public ItemPics createFromParcel(Parcel source) {
            return new ItemPics(source);
        }

        @Override
        public ItemPics[] newArray(int size) {
            return new ItemPics[size];
        }
    };
}
