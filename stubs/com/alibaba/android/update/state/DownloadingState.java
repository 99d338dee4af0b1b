package com.alibaba.android.update.state;

import android.content.Intent;

import com.alibaba.android.update.UpdateService;

import java.io.File;

/*
 * Stand-in for the update centre SDK: the file is already being downloaded, so a second request
 * does nothing.
 */
public class DownloadingState implements UpdateState {

    @Override
    public void handle(UpdateService service, Intent request, File target) {
    }
}
