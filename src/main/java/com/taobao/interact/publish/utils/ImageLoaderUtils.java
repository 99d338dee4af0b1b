package com.taobao.interact.publish.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows local images of the picker through the image loader, set up on first use if the app
 * hasn't done so.
 */
public class ImageLoaderUtils {

    public static ImageLoader getImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    public static void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options) {
        getImageLoader(imageAware.getWrappedView().getContext()).displayImage(uri, imageAware, options);
    }
}
