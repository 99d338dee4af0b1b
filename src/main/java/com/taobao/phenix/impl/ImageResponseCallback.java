package com.taobao.phenix.impl;

/**
 * Receives the result of an asynchronous image load.
 */
public interface ImageResponseCallback {
    void onResponse(ImageResponse response);
}
