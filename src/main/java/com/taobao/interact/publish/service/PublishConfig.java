/*
 * Holds the picker's options and carries them between components as a Parcelable. A Builder fills
 * one instance, and build hands back that same instance, so a setter called after build still
 * changes the returned config. Thumbnail, sticker count, both sizes and bizCode have no builder
 * setter; they keep their field defaults unless read from a parcel. writeToParcel and CREATOR must
 * handle the fields in exactly the same order.
 */
package com.taobao.interact.publish.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the picker offers: one or several images (up to maxMultiCount), the steps after picking
 * (crop, filter, sticker, compress), and the sizes of the saved images and thumbnails.
 */
public class PublishConfig implements Parcelable {

    public static final int DEFAULT_MAX_MULTI_COUNT = 9;
    public static final int DEFAULT_MAX_STICKER_COUNT = 5;

    private boolean multiable;
    private int maxMultiCount = DEFAULT_MAX_MULTI_COUNT;
    private boolean requestCrop;
    private boolean requestFilter;
    private boolean requestSticker;
    private boolean requestCompress = true;
    private boolean requestThumbnail = true;
    private int maxStickerCount = DEFAULT_MAX_STICKER_COUNT;
    /**
     * Both sizes start at 0 by 0 and are replaced only by createFromParcel.
     */
    private BitmapSize targetSize = new BitmapSize(0, 0);
    private BitmapSize thumbSize = new BitmapSize(0, 0);
    private String bizCode;

    private PublishConfig() {
    }

    /** Several images up to the default count, no step after picking. */
    public static PublishConfig createDefault() {
        // Only multiable is set, so compression and thumbnails stay on through their true field
        // defaults.
        return new Builder().setMultiable(true).build();
    }

    public boolean isMultiable() {
        return multiable;
    }

    public int getMaxMultiCount() {
        return maxMultiCount;
    }

    /**
     * Any int is stored unchecked, and it changes an already built config in place.
     */
    public void setMaxMultiCount(int maxMultiCount) {
        this.maxMultiCount = maxMultiCount;
    }

    public boolean isRequestCrop() {
        return requestCrop;
    }

    public boolean isRequestFilter() {
        return requestFilter;
    }

    public boolean isRequestSticker() {
        return requestSticker;
    }

    public boolean isRequestCompress() {
        return requestCompress;
    }

    public boolean isRequestThumbnail() {
        return requestThumbnail;
    }

    public int getMaxStickerCount() {
        return maxStickerCount;
    }

    public BitmapSize getTargetSize() {
        return targetSize;
    }

    public BitmapSize getThumbSize() {
        return thumbSize;
    }

    public String getBizCode() {
        return bizCode;
    }

    public static class Builder {
        /**
         * Made once per Builder; every setter writes into it and build returns it without a copy.
         */
        private final PublishConfig config = new PublishConfig();

        public Builder setMultiable(boolean multiable) {
            config.multiable = multiable;
            return this;
        }

        public Builder setMaxMultiCount(int maxMultiCount) {
            config.maxMultiCount = maxMultiCount;
            return this;
        }

        public Builder setRequestCrop(boolean requestCrop) {
            config.requestCrop = requestCrop;
            return this;
        }

        public Builder setRequestFilter(boolean requestFilter) {
            config.requestFilter = requestFilter;
            return this;
        }

        public Builder setRequestSticker(boolean requestSticker) {
            config.requestSticker = requestSticker;
            return this;
        }

        public Builder setRequestCompress(boolean requestCompress) {
            config.requestCompress = requestCompress;
            return this;
        }

        public PublishConfig build() {
            return config;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as 1 or 0, and the reader takes only 1 as true.
        dest.writeInt(multiable ? 1 : 0);
        dest.writeInt(maxMultiCount);
        dest.writeInt(requestCrop ? 1 : 0);
        dest.writeInt(requestFilter ? 1 : 0);
        dest.writeInt(requestSticker ? 1 : 0);
        dest.writeInt(requestCompress ? 1 : 0);
        dest.writeInt(requestThumbnail ? 1 : 0);
        dest.writeInt(maxStickerCount);
        // The nested sizes use the same flags as this parcel.
        dest.writeParcelable(targetSize, flags);
        dest.writeParcelable(thumbSize, flags);
        dest.writeString(bizCode);
    }

    public static final Creator<PublishConfig> CREATOR = new Creator<PublishConfig>() {
        @Override
        public PublishConfig createFromParcel(Parcel in) {
            PublishConfig config = new PublishConfig();
            // Each read takes the next slot, so this sequence must match writeToParcel field for
            // field. Swapping two ints here would silently swap, for example, the multi count and
            // a flag.
            config.multiable = in.readInt() == 1;
            config.maxMultiCount = in.readInt();
            config.requestCrop = in.readInt() == 1;
            config.requestFilter = in.readInt() == 1;
            config.requestSticker = in.readInt() == 1;
            config.requestCompress = in.readInt() == 1;
            config.requestThumbnail = in.readInt() == 1;
            config.maxStickerCount = in.readInt();
            // The class loader of BitmapSize is passed so the nested parcelable can be rebuilt.
            config.targetSize = in.readParcelable(BitmapSize.class.getClassLoader());
            config.thumbSize = in.readParcelable(BitmapSize.class.getClassLoader());
            // A null bizCode round-trips as null through writeString and readString.
            config.bizCode = in.readString();
            return config;
        }

        @Override
        public PublishConfig[] newArray(int size) {
            return new PublishConfig[size];
        }
    };
}
