package com.taobao.update;

/*
 * Stand-in for the update centre's downloader SDK: downloads one file and reports to a listener.
 */
public interface Downloader {

    interface OnDownloaderListener {

        void onDownloadProgress(int percent);

        void onDownloadFinsh(String filePath);

        void onDownloadError(int errorCode, String message);
    }

    void download(String url, String filePath, long fileSize);

    void setListener(OnDownloaderListener listener);

    void cancelDownload();
}
