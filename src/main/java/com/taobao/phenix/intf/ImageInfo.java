package com.taobao.phenix.intf;

/**
 * A size that an image is cached at.
 */
public class ImageInfo {

    private final int mWidth;
    private final int mHeight;

    public ImageInfo(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
