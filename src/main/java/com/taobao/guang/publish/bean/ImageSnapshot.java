/*
 * Describes one image slot in a publish flow, either a photo or an add slot, chosen by the item
 * type. A photo carries its local path, composed path, thumbnail, remote url, size, sticker data,
 * tags and upload state. Instances travel through Parcels field by field, are compared and hashed
 * by path alone, and are ordered by sequence, so sorting a list puts the slots in sequence order.
 * The upload state is volatile so that a change made on one thread is seen by readers on another.
 */
package com.taobao.guang.publish.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.guang.controller.StickerController;
import com.taobao.guang.tag.FeedTag;

import java.util.ArrayList;
import java.util.List;

public class ImageSnapshot implements Parcelable, Comparable<ImageSnapshot> {

    /**
     * createFromParcel hands off to the private Parcel constructor, which must read the fields in
     * the same order that writeToParcel writes them.
     */
    public static final Creator<ImageSnapshot> CREATOR = new Creator() {

        @Override
        public ImageSnapshot createFromParcel(Parcel source) {
            return createSnapshot(source);
        }

        @Override
        public ImageSnapshot[] newArray(int size) {
            return createArray(size);
        }

        public ImageSnapshot createSnapshot(Parcel source) {
            return new ImageSnapshot(source);
        }

        public ImageSnapshot[] createArray(int size) {
            return new ImageSnapshot[size];
        }

    };

    private String url;

    private String path;

    private String compoundPath;

    private String thumbnails;

    private int imageWidth;

    private int imageHeight;

    private ITEM_TYPE itemType;

    /**
     * Starts as READY for new instances; it can be null after unparceling a -1 marker.
     */
    private volatile UPLOAD_STATE uploadState = UPLOAD_STATE.READY;

    private List<StickerController.StickerEntity> stickerEntities;

    private ArrayList<Long> stickerIds;

    private List<FeedTag> tags;

    private long time;

    private long imageId;

    private int sequence;

    public ImageSnapshot() {
        itemType = ITEM_TYPE.VIEW_TYPE_PHOTO;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, the sticker id list, time,
     * image id, sequence, then the two enum ordinals. Sticker entities, tags, width and height are
     * not written, so they come back null or zero.
     */
    private ImageSnapshot(Parcel in) {
        itemType = ITEM_TYPE.VIEW_TYPE_PHOTO;
        this.url = in.readString();
        this.path = in.readString();
        this.compoundPath = in.readString();
        this.thumbnails = in.readString();
        this.stickerIds = (ArrayList) in.readSerializable();
        this.time = in.readLong();
        this.imageId = in.readLong();
        this.sequence = in.readInt();
        int tmpUploadState = in.readInt();
        // A value of -1 marks a null state; any other value indexes values(), so reordering the
        // enum constants changes what a parceled ordinal reads back as (for example, 2 is COMPLETE
        // with the current order).
        this.uploadState = tmpUploadState == -1 ? null : UPLOAD_STATE.values()[tmpUploadState];
        int tmpItemType = in.readInt();
        this.itemType = tmpItemType == -1 ? null : ITEM_TYPE.values()[tmpItemType];
    }

    public ImageSnapshot(String path, long imageId) {
        itemType = ITEM_TYPE.VIEW_TYPE_PHOTO;
        this.path = path;
        this.imageId = imageId;
    }

    @Override
    public boolean equals(Object o) {
        boolean isequal;

        if (null == o) {
            isequal = false;
        } else if (this == o) {
            isequal = true;
        } else if (o instanceof ImageSnapshot) {
            ImageSnapshot obj = (ImageSnapshot) o;
            // Two snapshots are equal when their paths match, including both being null; url, id
            // and sequence are ignored, which keeps equals consistent with hashCode.
            isequal = path == null ? obj.path == null : path.equals(obj.path);
        } else {
            isequal = super.equals(o);
        }

        return isequal;
    }

    public boolean isItemTypePhoto() {
        return itemType == ITEM_TYPE.VIEW_TYPE_PHOTO;
    }

    public boolean isItemTypeAdd() {
        return itemType == ITEM_TYPE.VIEW_TYPE_ADD;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "ImageSnapshot [path=" + path + ", thumbnails=" + thumbnails + ", imageId=" + imageId + ", sequence=" + sequence + "]";
    }

    @Override
    public int compareTo(ImageSnapshot another) {
        // Sorts in ascending order of sequence: sequences 3 and 5 give -2, so 3 comes first. This
        // ordering differs from equals, which looks only at path.
        return sequence - another.sequence;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public ITEM_TYPE getItemType() {
        return itemType;
    }

    public void setItemType(ITEM_TYPE itemType) {
        this.itemType = itemType;
    }

    /**
     * Every constructor starts as VIEW_TYPE_PHOTO; VIEW_TYPE_ADD is reached only through
     * setItemType or a parcel.
     */
    public enum ITEM_TYPE {
        VIEW_TYPE_PHOTO, VIEW_TYPE_ADD
    }

    public enum UPLOAD_STATE {

        READY, UPLOADING, COMPLETE, FAILED

    }

    public UPLOAD_STATE getUploadState() {
        return uploadState;
    }

    public void setUploadState(UPLOAD_STATE uploadState) {
        this.uploadState = uploadState;
    }

    public List<StickerController.StickerEntity> getStickEntities() {
        return stickerEntities;
    }

    public void setStickerEntities(List<StickerController.StickerEntity> stickerEntities) {
        this.stickerEntities = stickerEntities;
    }

    public String getCompoundPath() {
        return compoundPath;
    }

    public void setCompoundPath(String compoundPath) {
        this.compoundPath = compoundPath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public ArrayList<Long> getStickerIds() {
        return stickerIds;
    }

    public void setStickerIds(ArrayList<Long> stickerIds) {
        this.stickerIds = stickerIds;
    }

    public List<FeedTag> getTags() {
        return tags;
    }

    public void setTags(List<FeedTag> tags) {
        this.tags = tags;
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
        dest.writeString(this.url);
        dest.writeString(this.path);
        dest.writeString(this.compoundPath);
        dest.writeString(this.thumbnails);
        // Written as a Serializable, so the whole ArrayList round-trips in one call.
        dest.writeSerializable(this.stickerIds);
        dest.writeLong(time);
        dest.writeLong(this.imageId);
        dest.writeInt(this.sequence);
        // Enums are written as ordinals, with -1 for null, to match the reads at the end of the
        // Parcel constructor.
        dest.writeInt(this.uploadState == null ? -1 : this.uploadState.ordinal());
        dest.writeInt(this.itemType == null ? -1 : this.itemType.ordinal());
    }

}
