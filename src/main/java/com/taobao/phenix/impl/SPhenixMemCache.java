/*
 * An IImageMemCache in which every method does nothing: get never invokes its callback, set keeps
 * nothing, report returns null, and trimMemory, clear and setBitmapPool ignore their arguments.
 */
package com.taobao.phenix.impl;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.bitmaps.BitmapPool;
import com.taobao.phenix.intf.IImageMemCache;

public class SPhenixMemCache implements IImageMemCache {
    @Override
    public void get(String url, IGotDrawable callback) {

    }

    @Override
    public void set(String url, BitmapDrawable drawable) {

    }

    @Override
    public String report() {
        return null;
    }

    @Override
    public void trimMemory(int level) {

    }

    @Override
    public void clear(String url) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void setBitmapPool(BitmapPool pool) {

    }
}
