package com.taobao.android.networking;

/**
 * Told of each chunk of the body sent.
 */
public interface HttpUploadProgressHandler {

    void progress(int bytesWritten, long totalBytesWritten, long totalBytesExpectedToWrite);
}
