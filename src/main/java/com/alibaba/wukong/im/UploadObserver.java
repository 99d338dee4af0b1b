package com.alibaba.wukong.im;

/**
 * Progress and outcome of a media upload: the media id (or URL) on success.
 */
public interface UploadObserver {
    void onSuccess(String requestId, String mediaId);

    void onProgress(String requestId, int totalSize, int chunkSize, int progress);

    void onFailed(String requestId, int code, String reason);
}
