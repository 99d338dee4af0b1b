/*
 * Parcelable holder for a single flag, isCustomErrorView, which defaults to false. writeToParcel
 * stores it as one byte (1 or 0). The Parcel constructor reads that byte back and treats any
 * non-zero value as true. CREATOR is the factory Android uses to rebuild instances.
 */
package com.taobao.ishopping.common.thirdparty.windvane;

import android.os.Parcel;
import android.os.Parcelable;

public class ISParamsParcelable implements Parcelable {
    private boolean isCustomErrorView = false;

    public boolean isCustomErrorView() {
        return isCustomErrorView;
    }

    public void setIsCustomErrorView(boolean isCustomErrorView) {
        this.isCustomErrorView = isCustomErrorView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes here and reads in the Parcel constructor must stay in the same order if fields
        // are added.
        dest.writeByte((byte) (isCustomErrorView ? 1 : 0));
    }

    public ISParamsParcelable() {
    }

    protected ISParamsParcelable(Parcel in) {
        this.isCustomErrorView = in.readByte() != 0;
    }

    public static final Creator<ISParamsParcelable> CREATOR = new Creator<ISParamsParcelable>() {
        @Override
        public ISParamsParcelable createFromParcel(Parcel source) {
            return new ISParamsParcelable(source);
        }

        @Override
        public ISParamsParcelable[] newArray(int size) {
            return new ISParamsParcelable[size];
        }
    };
}
