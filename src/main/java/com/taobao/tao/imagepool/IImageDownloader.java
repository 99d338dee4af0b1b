package com.taobao.tao.imagepool;

/**
 * Downloads one image URL and reports to its DownloadNotifier.
 */
public interface IImageDownloader {

    void setURL(String originURL, String dlURL, int cachePolicy);

    void startDownload();

    void stop();

    void destroy();
}
