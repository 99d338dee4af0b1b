package com.taobao.android.networking;

/**
 * Told of each chunk of the answer received.
 */
public interface HttpDownloadProgressHandler {

    void progress(int bytesRead, long totalBytesRead, long totalBytesExpectedToRead);
}
