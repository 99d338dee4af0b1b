/*
 * Holds one page of the video list: totals, tag name and image, and the mixed dataList of banner,
 * video and group entries that VideoListBusiness fills from the response and hands to its list. It
 * can be written to and read back from a Parcel.
 */
package com.taobao.taolive.business.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.taolive.business.common.TypedObject;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 服务端返回数据
 * 包含服务端返回数据
 */
public class VideoListResponseData implements Parcelable, IMTOPDataObject {


    public long totalCount;

    public long totalViewCount;

    public String tagName;

    /**
     * Null when the response had no entries; otherwise holds TypedObject subtypes in response
     * order.
     */
    public ArrayList<TypedObject> dataList;

    public static final Creator<VideoListResponseData> CREATOR = new Creator<VideoListResponseData>() {
        @Override
        public VideoListResponseData createFromParcel(Parcel in) {
            return new VideoListResponseData(in);
        }

        @Override
        public VideoListResponseData[] newArray(int size) {
            return new VideoListResponseData[size];
        }
    };

    public String tagImage;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // tagImage goes last, after the list, and the Parcel constructor reads in this same order.
        dest.writeLong(totalCount);
        dest.writeLong(totalViewCount);
        dest.writeString(tagName);
        dest.writeList(dataList);
        dest.writeString(tagImage);
    }

    public VideoListResponseData (){}

    protected VideoListResponseData(Parcel in) {
        totalCount = in.readLong();
        totalViewCount = in.readLong();
        tagName = in.readString();
        dataList = in.readArrayList(VideoListResponseData.class.getClassLoader());
        tagImage = in.readString();
    }
}
