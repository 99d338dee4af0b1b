/*
 * Holds image-loading settings, such as placeholders, per-state scale types and target size,
 * assembled through a fluent builder. Callers chain setters on ImageOptionBuilder, and each setter
 * stores one value and returns the same builder. Calling build() then passes the builder to the
 * ImageOption constructor, which copies those values into public fields. Any value that was never
 * set keeps its Java default of zero, false or null.
 */
package com.taobao.android.trade.protocol;

import android.widget.ImageView;

public class ImageOption {
    public int bizId;

    public String moduleName;

    public boolean enableSharpen;

    public int loadingPlaceholderResId;

    public int failurePlaceholderResId;

    public ImageView.ScaleType successImageScaleType;

    public ImageView.ScaleType failureImageScaleType;

    public ImageView.ScaleType loadingImageScaleType;

    public int width;

    public int height;

    public boolean isFixWidth;

    public boolean isFixHeight;

    /**
     * The builder has no setter for this field and the constructor does not copy it, so it stays
     * null until a caller assigns it directly on the built instance.
     */
    public Object tag;

    /**
     * Copies each builder value into the matching public field by reading the builder's private
     * fields, which is allowed because the builder is nested in this class. Later changes to the
     * builder do not reach an instance already built.
     */
    public ImageOption(ImageOptionBuilder builder) {
        this.bizId = builder.bizId;
        this.moduleName = builder.moduleName;
        this.enableSharpen = builder.enableSharpen;
        this.loadingPlaceholderResId = builder.loadingPlaceholderResId;
        this.failurePlaceholderResId = builder.failurePlaceholderResId;
        this.successImageScaleType = builder.successImageScaleType;
        this.failureImageScaleType = builder.failureImageScaleType;
        this.loadingImageScaleType = builder.loadingImageScaleType;
        this.width = builder.width;
        this.height = builder.height;
        this.isFixHeight = builder.isFixHeight;
        this.isFixWidth = builder.isFixWidth;
    }

    /**
     * Collects settings before an ImageOption exists. Setters may be called in any order and more
     * than once, and the last value written wins.
     */
    public static class ImageOptionBuilder {
        private int bizId;

        private String moduleName;

        private boolean enableSharpen;

        private int loadingPlaceholderResId;

        private int failurePlaceholderResId;

        private ImageView.ScaleType successImageScaleType;

        private ImageView.ScaleType failureImageScaleType;

        private ImageView.ScaleType loadingImageScaleType;

        private int width;

        private int height;

        private boolean isFixWidth;

        private boolean isFixHeight;

        /**
         * Each setter stores its argument unchanged, with no range or null check, and returns this
         * so calls chain, e.g. new ImageOptionBuilder().setWidth(100).setHeight(80).build().
         */
        public ImageOptionBuilder setIsFixWidth(boolean isFixWidth) {
            this.isFixWidth = isFixWidth;
            return this;
        }

        public ImageOptionBuilder setIsFixHeight(boolean isFixHeight) {
            this.isFixHeight = isFixHeight;
            return this;
        }

        public ImageOptionBuilder setBizId(int bizId) {
            this.bizId = bizId;
            return this;
        }

        public ImageOptionBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ImageOptionBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ImageOptionBuilder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public ImageOptionBuilder setEnableSharpen(boolean enableSharpen) {
            this.enableSharpen = enableSharpen;
            return this;
        }

        public ImageOptionBuilder setLoadingPlaceholderResId(int loadingPlaceholderResId) {
            this.loadingPlaceholderResId = loadingPlaceholderResId;
            return this;
        }

        public ImageOptionBuilder setFailurePlaceholderResId(int failurePlaceholderResId) {
            this.failurePlaceholderResId = failurePlaceholderResId;
            return this;
        }

        public ImageOptionBuilder setSuccessImageScaleType(ImageView.ScaleType successImageScaleType) {
            this.successImageScaleType = successImageScaleType;
            return this;
        }

        public ImageOptionBuilder setFailureImageScaleType(ImageView.ScaleType failureImageScaleType) {
            this.failureImageScaleType = failureImageScaleType;
            return this;
        }

        public ImageOptionBuilder setLoadingImageScaleType(ImageView.ScaleType loadingImageScaleType) {
            this.loadingImageScaleType = loadingImageScaleType;
            return this;
        }

        /**
         * Can be called repeatedly, and each call yields a separate ImageOption from the builder's
         * current values.
         */
        public ImageOption build() {
            return new ImageOption(this);
        }
    }
}
