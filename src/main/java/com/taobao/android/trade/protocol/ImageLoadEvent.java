/*
 * The value passed to both ImageLoadListener callbacks, carrying the URL that was requested.
 */
package com.taobao.android.trade.protocol;

import android.graphics.drawable.BitmapDrawable;

/**
 * 图片加载事件：成功时带有加载到的图片
 */
public class ImageLoadEvent {
    public String url;
    public BitmapDrawable drawable;

    public ImageLoadEvent(String url, BitmapDrawable drawable) {
        this.url = url;
        this.drawable = drawable;
    }
}
