/*
 * Passed to the four-argument loadImage to learn how a load ends.
 */
package com.taobao.android.trade.protocol;

/**
 * 图片加载结果回调
 */
public interface ImageLoadListener {

    void onSuccess(ImageLoadEvent event);

    void onFailure(ImageLoadEvent event);
}
