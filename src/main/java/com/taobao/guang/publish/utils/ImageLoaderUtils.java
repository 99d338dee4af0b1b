/*
 * Displays images in ImageViews. TUrlImageView instances use their own URL loading, and every
 * other ImageView goes through Universal Image Loader with shared options. Paths without an http
 * or https scheme get an http: prefix before reaching Universal Image Loader.
 */
package com.taobao.guang.publish.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.guang.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ImageLoaderUtils {


    public static final int DEFAULT_PLACE_HOLD_RES = R.drawable.guang_pic_default;

    public static final boolean DEFAULT_LOAD_ON_FLING = true;

    /**
     * Shared by every Universal Image Loader display call here. It turns on memory and disk
     * caching, decodes to RGB_565 at 2 bytes per pixel instead of 4, applies EXIF rotation, and
     * shows the default placeholder while loading and on failure.
     */
    public static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .showImageOnFail(DEFAULT_PLACE_HOLD_RES)
            .showImageOnLoading(DEFAULT_PLACE_HOLD_RES)
            .build();

    public static void displayImage(String path, ImageView imageView) {
        displayImage(path,imageView,DEFAULT_PLACE_HOLD_RES);
    }

    public static void displayImage(String path, ImageView imageView, int defaultRid) {
        display(path, imageView, defaultRid);
    }

    /**
     * defaultRid applies only to TUrlImageView; the other branch uses the placeholder fixed in
     * mOptions.
     */
    public static void display(String path, ImageView imageView, int defaultRid) {
        if(imageView instanceof TUrlImageView) {
            TUrlImageView image = (TUrlImageView) imageView;
            // An existing background doubles as the placeholder. Without one, defaultRid becomes
            // the background, the error image and the placeholder.
            Drawable mBackgroundDrawable = image.getBackground();
            if (mBackgroundDrawable == null) {
                image.setBackgroundResource(defaultRid);
            }
            if (mBackgroundDrawable == null) {
                image.setErrorImageResId(defaultRid);
            }
            if (mBackgroundDrawable == null) {
                Drawable mPlaceDrawable = image.getContext().getResources().getDrawable(defaultRid);
                image.setPlaceHoldForground(mPlaceDrawable);
            } else {
                image.setPlaceHoldForground(mBackgroundDrawable);
            }
            image.setSkipAutoSize(true);
            image.setImageUrl(path);
        } else {
            displayImageByPhenix(path,imageView);
        }
    }

    public static void displayImageByPhenix(String path, ImageView imageView) {
        ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(path);
        if (scheme != ImageDownloader.Scheme.HTTPS && scheme != ImageDownloader.Scheme.HTTP) {
            path = "http:" + path;
        }
        ImageLoader.getInstance().displayImage(path, imageView, mOptions);
    }

    /**
     * Applies the same prefixing as displayImageByPhenix, then loads without a view and reports
     * through the listener; mOptions is not passed here.
     */
    public static void loadImage(String imageUrl, ImageLoadingListener succListener) {
        ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(imageUrl);
        if (scheme != ImageDownloader.Scheme.HTTPS && scheme != ImageDownloader.Scheme.HTTP) {
            imageUrl = "http:" + imageUrl;
        }
        ImageLoader.getInstance().loadImage(imageUrl, succListener);
    }


}
