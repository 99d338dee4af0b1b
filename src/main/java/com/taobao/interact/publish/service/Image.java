/*
 * The picker's result for one image as sent to the caller's callback; PublishClient.toImages
 * builds it from an ImageSnapshot, and it is carried in a Parcel.
 */
package com.taobao.interact.publish.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One picked image as the picker hands it to its caller: the saved image, its thumbnail and the
 * stickers put on it.
 */
public class Image implements Parcelable {

    private String imagePath;
    private String thumbPath;
    /**
     * This may be the same list object as the snapshot's sticker ids, since toImages passes it on
     * without copying.
     */
    private List<Long> stickerIds;

    public Image() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public List<Long> getStickerIds() {
        return stickerIds;
    }

    public void setStickerIds(List<Long> stickerIds) {
        this.stickerIds = stickerIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(thumbPath);
        // writeList stores the Longs as Parcel values; a null list is written as a marker and read
        // back as null.
        dest.writeList(stickerIds);
    }

    @SuppressWarnings("unchecked")
    private Image(Parcel in) {
        imagePath = in.readString();
        thumbPath = in.readString();
        // The list is rebuilt as a new ArrayList on read, so the receiver gets its own list, not
        // the sender's object.
        stickerIds = in.readArrayList(Long.class.getClassLoader());
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
