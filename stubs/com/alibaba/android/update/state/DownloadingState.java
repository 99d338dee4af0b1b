package com.alibaba.android.update.state;

import android.content.Intent;

import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateService;

import java.io.File;

/*
 * Stand-in for the update centre SDK: the file is already being downloaded, so a second request
 * starts nothing; an install request has the download open the file once it is there.
 */
public class DownloadingState implements UpdateState {

    @Override
    public void handle(UpdateService service, Intent request, File target) {
        if (UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString().equals(request.getAction())) {
            UndownloadState.pending = request;
        }
    }
}
