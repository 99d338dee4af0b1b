package com.alibaba.android.update.state;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateService;

import java.io.File;

/*
 * Stand-in for the update centre SDK: the package is downloaded; an install request opens it with
 * the platform's package installer, a silent one keeps it for later.
 */
public class DownloadedState implements UpdateState {

    @Override
    public void handle(UpdateService service, Intent request, File target) {
        if (UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString().equals(request.getAction())) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(target), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                service.startActivity(install);
            } catch (RuntimeException e) {
                // no installer on this device
            }
        }
    }
}
