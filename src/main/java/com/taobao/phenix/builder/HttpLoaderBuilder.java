package com.taobao.phenix.builder;

import com.taobao.phenix.intf.ILoader;

/**
 * Holds the loader that Phenix fetches http(s) images with; null keeps the built-in one.
 */
public class HttpLoaderBuilder {

    private ILoader mLoader;

    public synchronized HttpLoaderBuilder with(ILoader loader) {
        mLoader = loader;
        return this;
    }

    public synchronized ILoader build() {
        return mLoader;
    }
}
