/*
 * Holds the parameters of one video list request and carries them across Parcel and clone.
 * VideoListBusiness moves s forward by n for each further page and resets s, n and startTime when
 * the list restarts.
 */
package com.taobao.taolive.business.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 包含请求数据
 * 请求实体
 */
public class VideoListRequest implements Parcelable, Cloneable, IMTOPDataObject {

    public static final Creator<VideoListRequest> CREATOR = new Creator<VideoListRequest>() {
        @Override
        public VideoListRequest createFromParcel(Parcel in) {
            return new VideoListRequest(in);
        }

        @Override
        public VideoListRequest[] newArray(int size) {
            return new VideoListRequest[size];
        }
    };

    public VideoListRequest(){
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the two flags travel as
     * single bytes, where nonzero means true.
     */
    protected VideoListRequest(Parcel in) {
        API_NAME = in.readString();
        VERSION = in.readString();
        NEED_ECODE = in.readByte() != 0;
        NEED_SESSION = in.readByte() != 0;
        s = in.readLong();
        n = in.readLong();
        sortType = in.readString();
        tag = in.readString();
        startTime = in.readLong();
        topContents = in.readString();
    }

    /**
     * The API name, version and flags are parcelled too, so a restored request keeps them.
     */
    private String API_NAME = "mtop.guide.video.videoList";
    private String VERSION = "3.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    /**
     * Starts at 0; VideoListBusiness adds n to it for each further page.
     */
    public long s = 0;

    public long n = 0;

    public String sortType = null;

    public String tag;

    public long startTime;

    public String topContents;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order must match the Parcel constructor.
        dest.writeString(API_NAME);
        dest.writeString(VERSION);
        dest.writeByte((byte) (NEED_ECODE ? 1 : 0));
        dest.writeByte((byte) (NEED_SESSION ? 1 : 0));
        dest.writeLong(s);
        dest.writeLong(n);
        dest.writeString(sortType);
        dest.writeString(tag);
        dest.writeLong(startTime);
        dest.writeString(topContents);

    }
}
