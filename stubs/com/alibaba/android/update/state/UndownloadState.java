package com.alibaba.android.update.state;

import android.content.Intent;

import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update4mtl.Update4MTL;
import com.taobao.update.DefaultDownloader;
import com.taobao.update.Downloader;

import java.io.File;

/*
 * Stand-in for the update centre SDK: not downloaded yet, so the download starts; an install
 * request (this one, or one that came while it ran) opens the file once it is there.
 * DefaultDownloader stores into a folder under the URL's file name and wants the exact size, so
 * the size comes from the update info and the finished file is moved to the target name.
 */
public class UndownloadState implements UpdateState {

    /** The request the download in progress ends with; DownloadingState puts an install request here. */
    static Intent pending;

    @Override
    public void handle(final UpdateService service, final Intent request, final File target) {
        final String path = target.getAbsolutePath();
        UpdateService.setDownloadingPath(path);
        pending = request;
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
                new DownloadedState().handle(service, pending, target);
            }

            @Override
            public void onDownloadError(int errorCode, String message) {
                UpdateService.setDownloadingPath(null);
                target.delete();
            }
        });
        final String url = request.getStringExtra(UpdateService.EXTRA_URL);
        downloader.download(url, target.getParent(), Update4MTL.getInstance().getSize(url));
    }
}
