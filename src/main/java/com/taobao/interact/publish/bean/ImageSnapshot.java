/*
 * Carries one media-store image through the picker and across Parcel boundaries: its path,
 * thumbnail path, store id, place in the choice and sticker ids. Identity is the path alone, so
 * lists and sets treat two snapshots of the same file as one even when their other fields differ;
 * sorting uses sequence.
 */
package com.taobao.interact.publish.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An image of the media store as the picker shows and returns it: its file, its saved (compressed)
 * copy, its thumbnail, and its place in the choice. Equal when the paths are equal; ordered by
 * sequence.
 */
public class ImageSnapshot implements Parcelable, Comparable<ImageSnapshot> {

    private String path;
    private String thumbnails;
    private long imageId;
    private int sequence;
    /**
     * Has no setter; it is filled only from a Parcel and is null otherwise.
     */
    private ArrayList<Long> stickerIds;

    public ImageSnapshot() {
    }

    public ImageSnapshot(String path, long imageId) {
        this.path = path;
        this.imageId = imageId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public long getImageId() {
        return imageId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public ArrayList<Long> getStickerIds() {
        return stickerIds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageSnapshot)) {
            return false;
        }
        String other = ((ImageSnapshot) o).path;
        // Two snapshots with null paths are equal, and hashCode gives 0 for both, which matches
        // equals.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int compareTo(ImageSnapshot another) {
        // Sequences 2 and 5 give -3, so 2 sorts first.
        return sequence - another.sequence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them; a change on one side
        // needs the same change on the other.
        dest.writeString(path);
        dest.writeString(thumbnails);
        dest.writeLong(imageId);
        dest.writeInt(sequence);
        // writeSerializable accepts null, so a snapshot without sticker ids comes back with null.
        dest.writeSerializable(stickerIds);
    }

    @SuppressWarnings("unchecked")
    private ImageSnapshot(Parcel in) {
        path = in.readString();
        thumbnails = in.readString();
        imageId = in.readLong();
        sequence = in.readInt();
        stickerIds = (ArrayList<Long>) in.readSerializable();
    }

    public static final Creator<ImageSnapshot> CREATOR = new Creator<ImageSnapshot>() {
        @Override
        public ImageSnapshot createFromParcel(Parcel source) {
            return new ImageSnapshot(source);
        }

        @Override
        public ImageSnapshot[] newArray(int size) {
            return new ImageSnapshot[size];
        }
    };
}
