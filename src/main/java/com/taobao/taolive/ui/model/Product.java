/*
 * A plain product data object that can be passed through an Android Parcel and used as an MTOP
 * data object.
 */
package com.taobao.taolive.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Product implements Parcelable, IMTOPDataObject {
    public long id;
    public String img;
    public float price;
    public String title;
    public boolean isCollect;

    public Product() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one order
     * without the other corrupts every field that follows.
     */
    protected Product(Parcel in) {
        id = in.readLong();
        img = in.readString();
        price = in.readFloat();
        title = in.readString();
        isCollect = in.readByte() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(img);
        dest.writeFloat(price);
        dest.writeString(title);
        // The boolean is stored as one byte, 1 or 0, which the Parcel constructor turns back into
        // a boolean with readByte() != 0.
        dest.writeByte((byte) (isCollect ? 1 : 0));
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
