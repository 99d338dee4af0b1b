package com.taobao.tao.imagepool;

/**
 * Receives a download's end: code 1016 with the bytes on success, 1020 on failure.
 */
public interface DownloadNotifier {

    int DOWNLOAD_SUCCESS = 1016;
    int DOWNLOAD_FAILED = 1020;

    void notify(int code, byte[] data, String url);

    void onProgress(String msg, int process, int total);
}
