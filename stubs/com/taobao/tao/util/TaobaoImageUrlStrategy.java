package com.taobao.tao.util;

import android.content.res.Resources;

import com.taobao.tao.image.ImageStrategyConfig;

/*
 * Stand-in for the image SDK's URL strategy, which rewrites image URLs to a CDN's sized copies.
 * There is no image CDN here: images are fetched as their URL gives them, so a URL comes back
 * unchanged; the density is the screen's.
 */
public class TaobaoImageUrlStrategy {

    private static final TaobaoImageUrlStrategy INSTANCE = new TaobaoImageUrlStrategy();

    public static TaobaoImageUrlStrategy getInstance() {
        return INSTANCE;
    }

    public float getDip() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public String decideUrl(String url, int size) {
        return url;
    }

    public String decideUrl(String url, int size, ImageStrategyConfig config) {
        return url;
    }
}
