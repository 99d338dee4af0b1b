/*
 * An ILoader that loads nothing: loadImage returns null and asyncLoadImage calls the callback with
 * null at once, on the calling thread.
 */
package com.taobao.phenix.impl;

import com.taobao.phenix.intf.ILoader;

import java.util.Map;

public class PackageLoader implements ILoader {
    @Override
    public ImageResponse loadImage(String url, int scheduling, Map<String, String> extra) {
        return null;
    }

    @Override
    public void asyncLoadImage(String url, int scheduling, Map<String, String> extra, ImageResponseCallback callback) {
        callback.onResponse(null);
    }
}
