/*
 * A plain, mutable width and height pair for image sizes.
 */
package com.taobao.android.detail.protocol.adapter.helper;

/**
 * 图片尺寸
 */
public class ImageSize {
    public int width;
    public int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
