/*
 * Image loader for the detail library with no cache of its own. It reports no images in memory, no
 * size variants and no cached bitmaps, and returns URLs unchanged. Every loadImage overload hands
 * the URL to AliImageView.setImageUrl and ignores its option and listener arguments, so callers
 * receive no load callbacks.
 */
package com.taobao.ishopping.live.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.detail.protocol.adapter.core.IImageLoaderAdapter;
import com.taobao.android.detail.protocol.adapter.helper.ImageSize;
import com.taobao.android.trade.protocol.ImageLoadListener;
import com.taobao.android.trade.protocol.ImageOption;

import java.util.List;

public class IShoppingImageLoaderAdapter implements IImageLoaderAdapter {
    public static final String TAG = IShoppingImageLoaderAdapter.class.getSimpleName();

    @Override
    public boolean isInMemory(String url) {
        return false;
    }

    @Override
    public List<ImageSize> getUrlImageSize(String url) {
        return null;
    }

    @Override
    public Bitmap getBitmapFromMemCache(String url) {
        return null;
    }

    @Override
    public String decideUrl(String url, ImageSize sizeInfo) {
        return url;
    }

    @Override
    public void loadImage(String url, AliImageView imageView) {
        // isEmpty covers both null and empty URLs, which leave the view's current image untouched.
        if (!TextUtils.isEmpty(url)) {
            imageView.setImageUrl(url);
        }
    }

    @Override
    public void loadImage(String url, AliImageView imageView, ImageOption option) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setImageUrl(url);
        }
    }

    @Override
    public void loadImage(String url, AliImageView imageView, ImageOption option, final ImageLoadListener listener) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setImageUrl(url);
        }
    }

}
