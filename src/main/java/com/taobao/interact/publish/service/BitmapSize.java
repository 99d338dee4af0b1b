/*
 * An immutable pixel width and height that can travel in a Parcel, written and read as two ints.
 */
package com.taobao.interact.publish.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A width and height in pixels; 0 means "not limited" to BitmapSizeUtils.
 */
public class BitmapSize implements Parcelable {

    private final int width;
    private final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width goes first; createFromParcel depends on this order.
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<BitmapSize> CREATOR = new Creator<BitmapSize>() {
        @Override
        public BitmapSize createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readInt is the width and the
            // second is the height, matching writeToParcel.
            return new BitmapSize(source.readInt(), source.readInt());
        }

        @Override
        public BitmapSize[] newArray(int size) {
            return new BitmapSize[size];
        }
    };
}
