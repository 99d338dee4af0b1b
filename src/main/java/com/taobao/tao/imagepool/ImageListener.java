package com.taobao.tao.imagepool;

/**
 * Told how the images of a group load. result is 0 on success, -2 for a failure that is not to
 * be retried, another negative value for one that may be.
 */
public interface ImageListener {

    void feedImage(int result, String url, int index);

    void onProgress(String viewTag, int loadedSize, int totalSize, String url, int index);
}
