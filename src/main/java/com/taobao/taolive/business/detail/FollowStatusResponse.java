/*
 * Holds the follow-status reply: a FollowStatusData payload with two flags, show and has. The
 * payload can be parcelled, and each flag is written as one byte with show first. Its Parcel
 * constructor reads the flags back in that same order. setData stores the payload, getData_2
 * returns it typed, and getData returns the same reference as Object.
 */
package com.taobao.taolive.business.detail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class FollowStatusResponse extends BaseOutDo {
    private FollowStatusData data;

    public static class FollowStatusData implements Parcelable, IMTOPDataObject {
        /**
         * Android calls CREATOR to rebuild instances from a Parcel; the untyped createFromParcel
         * and newArray forward to the typed helpers.
         */
        public static final Creator<FollowStatusData> CREATOR = new Creator() {
            public Object createFromParcel(Parcel source) {
                return createTyped(source);
            }

            public Object[] newArray(int size) {
                return newTypedArray(size);
            }

            public FollowStatusData createTyped(Parcel source) {
                return new FollowStatusData(source);
            }

            public FollowStatusData[] newTypedArray(int size) {
                return new FollowStatusData[size];
            }
        };
        public boolean has;
        public boolean show;

        public FollowStatusData() {
        }

        public int describeContents() {
            return 0;
        }

        /**
         * true becomes byte 1 and false byte 0; the order show then has must match the Parcel
         * constructor, or the two flags swap.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (this.show ? 1 : 0));
            dest.writeByte((byte) (this.has ? 1 : 0));
        }

        protected FollowStatusData(Parcel in) {
            // Any nonzero byte reads as true, so the 1/0 encoding round-trips.
            this.show = in.readByte() != (byte) 0;
            this.has = in.readByte() != (byte) 0;
        }
    }

    public void setData(FollowStatusData data) {
        this.data = data;
    }

    public FollowStatusData getData_2() {
        return this.data;
    }

    /**
     * Returns the same reference as getData_2, but typed as Object.
     */
    public Object getData() {
        return getData_2();
    }
}
