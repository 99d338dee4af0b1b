package com.alibaba.android.update.state;

import android.content.Intent;

import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateService;
import com.taobao.update.DefaultDownloader;
import com.taobao.update.Downloader;

import java.io.File;

/*
 * Stand-in for the update centre SDK: not downloaded yet, so the download starts; an install
 * request opens the file once it is there.
 */
public class UndownloadState implements UpdateState {

    @Override
    public void handle(final UpdateService service, final Intent request, final File target) {
        final String path = target.getAbsolutePath();
        UpdateService.setDownloadingPath(path);
        DefaultDownloader downloader = new DefaultDownloader(service);
        downloader.setListener(new Downloader.OnDownloaderListener() {
            @Override
            public void onDownloadProgress(int percent) {
            }

            @Override
            public void onDownloadFinsh(String filePath) {
                UpdateService.setDownloadingPath(null);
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
        downloader.download(request.getStringExtra(UpdateService.EXTRA_URL), path, 0);
    }
}
