package com.alibaba.android.update.state;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateService;
import com.taobao.update.DefaultDownloader;
import com.taobao.update.Downloader;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * Stand-in for the update centre SDK: not downloaded yet, so the download starts; an install
 * request opens the file once it is there. DefaultDownloader stores into a folder under the URL's
 * file name and wants the exact size, so the size is read first from the answer's headers and the finished file
 * is moved to the target name.
 */
public class UndownloadState implements UpdateState {

    @Override
    public void handle(final UpdateService service, final Intent request, final File target) {
        final String path = target.getAbsolutePath();
        UpdateService.setDownloadingPath(path);
        final DefaultDownloader downloader = new DefaultDownloader(service);
        downloader.setListener(new Downloader.OnDownloaderListener() {
            @Override
            public void onDownloadProgress(int percent) {
            }

            @Override
            public void onDownloadFinsh(String filePath) {
                UpdateService.setDownloadingPath(null);
                if (!path.equals(filePath)) {
                    new File(filePath).renameTo(target);
                }
                if (UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString().equals(request.getAction())) {
                    new DownloadedState().handle(service, request, target);
                }
            }

            @Override
            public void onDownloadError(int errorCode, String message) {
                UpdateService.setDownloadingPath(null);
                target.delete();
            }
        });
        final String url = request.getStringExtra(UpdateService.EXTRA_URL);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long size = contentLength(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        downloader.download(url, target.getParent(), size);
                    }
                });
            }
        }, "update-size").start();
    }

    private static long contentLength(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                return connection.getContentLengthLong();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
