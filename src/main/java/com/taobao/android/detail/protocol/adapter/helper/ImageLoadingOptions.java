/*
 * Gathers the display choices for image loading: a placeholder shown while loading, a placeholder
 * shown on failure, and a scale type for each of the loading, failed and successful states. Values
 * are collected through the nested Builder, whose chained setters each return the same builder,
 * and build() copies its current values into final fields. The builder can therefore be reused,
 * and each built instance keeps the values it had at build time. Drawable fields copy references,
 * so both objects share the same Drawable instances.
 */
package com.taobao.android.detail.protocol.adapter.helper;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片加载用选项
 *
 */
public class ImageLoadingOptions {


    /**
     * Each placeholder can be given either as a resource id or as a Drawable. Both forms are
     * stored side by side and passed on unchanged; nothing here decides which one takes priority.
     */
    private final int imageResOnLoading;
    private final int imageResOnFail;
    private final Drawable imageOnLoading;
    private final Drawable imageOnFail;
    /**
     * The builder gives the scale types no default, so each of these is null unless its setter was
     * called.
     */
    private final ImageView.ScaleType failImgScaleType;
    private final ImageView.ScaleType successImgScaleType;
    private final ImageView.ScaleType loadingImgScaleType;

    /**
     * Reads the builder's private fields directly, which Java allows for a nested class. Calling
     * Builder.build() is the usual way to reach this constructor.
     */
    public ImageLoadingOptions(Builder builder) {
        this.imageResOnLoading = builder.imageResOnLoading;
        this.imageResOnFail = builder.imageResOnFail;
        this.imageOnLoading = builder.imageOnLoading;
        this.imageOnFail = builder.imageOnFail;
        this.failImgScaleType = builder.failImgScaleType;
        this.successImgScaleType = builder.successImgScaleType;
        this.loadingImgScaleType = builder.loadingImgScaleType;
    }


    public ImageView.ScaleType getFailImgScaleType() {
        return failImgScaleType;
    }

    public ImageView.ScaleType getSuccessImgScaleType() {
        return successImgScaleType;
    }

    public ImageView.ScaleType getLoadingImgScaleType() {
        return loadingImgScaleType;
    }

    public int getImageResOnLoading() {
        return imageResOnLoading;
    }

    public int getImageResOnFail() {
        return imageResOnFail;
    }

    public Drawable getImageOnLoading() {
        return imageOnLoading;
    }

    public Drawable getImageOnFail() {
        return imageOnFail;
    }

    public static class Builder {

        /**
         * Defaults are 0 for the resource ids and null for the Drawables, which is what a built
         * object reports for any setter that was never called.
         */
        private int imageResOnLoading = 0;
        private int imageResOnFail = 0;
        private Drawable imageOnLoading = null;
        private Drawable imageOnFail = null;

        private ImageView.ScaleType failImgScaleType ;
        private ImageView.ScaleType successImgScaleType ;
        private ImageView.ScaleType loadingImgScaleType ;

        public Builder() {}

        public Builder setImageResOnLoading(int imageResOnLoading) {
            this.imageResOnLoading = imageResOnLoading;
            return this;
        }

        public Builder setLoadingImgScaleType(ImageView.ScaleType loadingImgScaleType) {
            this.loadingImgScaleType = loadingImgScaleType;
            return this;
        }

        public Builder setFailImgScaleType(ImageView.ScaleType failImgScaleType) {
            this.failImgScaleType = failImgScaleType;
            return this;
        }

        public Builder setSuccessImgScaleType(ImageView.ScaleType successImgScaleType) {
            this.successImgScaleType = successImgScaleType;
            return this;
        }

        public Builder setImageResOnFail(int imageResOnFail) {
            this.imageResOnFail = imageResOnFail;
            return this;
        }

        public Builder setImageOnLoading(Drawable imageOnLoading) {
            this.imageOnLoading = imageOnLoading;
            return this;
        }

        public Builder setImageOnFail(Drawable imageOnFail) {
            this.imageOnFail = imageOnFail;
            return this;
        }

        /**
         * Every call returns a new instance built from the builder's current state. For example,
         * calling build(), then setImageResOnFail(r), then build() again gives two objects whose
         * failure resource ids differ.
         */
        public ImageLoadingOptions build() {
            return new ImageLoadingOptions(this);
        }

    }


}
