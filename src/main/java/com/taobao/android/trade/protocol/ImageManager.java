/*
 * Loads a URL into an AliImageView; the longer overloads add an ImageOption and then a result
 * listener.
 */
package com.taobao.android.trade.protocol;

import com.alibaba.android.imagecompat.AliImageView;

/**
 * 图片加载
 */
public interface ImageManager {

    void loadImage(String url, AliImageView imageView);

    void loadImage(String url, AliImageView imageView, ImageOption option);

    void loadImage(String url, AliImageView imageView, ImageOption option, ImageLoadListener listener);
}
