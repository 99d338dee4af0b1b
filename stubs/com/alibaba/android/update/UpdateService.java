package com.alibaba.android.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.android.update.proxy.UpdateServiceProxy;
import com.alibaba.android.update.state.UpdateState;

import java.io.File;

/*
 * Stand-in for the update centre SDK's download service. Started with an UpdateActionType action
 * and the "extra_update_*" extras, it downloads the package into the app's cache folder and, for
 * ACTION_DOWNLOAD_INSTALL, opens it for install once there. The state for the file (not
 * downloaded, downloading, downloaded) comes from UpdateServiceProxy.
 */
public class UpdateService extends Service {

    public static final String EXTRA_URL = "extra_update_download_url";
    public static final String EXTRA_PATCH_URL = "extra_update_download_url_patch";
    public static final String EXTRA_MD5 = "extra_update_apk_md5";
    public static final String EXTRA_FILE_NAME = "extra_update_download_file_name";
    public static final String EXTRA_TITLE = "extra_update_download_title_name";

    private static volatile String downloadingPath;

    private UpdateServiceProxy proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        proxy = new UpdateServiceProxy(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getStringExtra(EXTRA_URL) == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        File target = getTargetFile(intent);
        String stateName;
        if (target.getAbsolutePath().equals(downloadingPath)) {
            stateName = "downloading_state_service";
        } else if (target.exists() && target.length() > 0) {
            stateName = "downloaded_state_service";
        } else {
            stateName = "undownload_state_service";
        }
        UpdateState state = (UpdateState) proxy.getService(stateName);
        if (state != null) {
            state.handle(this, intent, target);
        }
        return START_NOT_STICKY;
    }

    public File getTargetFile(Intent intent) {
        String name = intent.getStringExtra(EXTRA_FILE_NAME);
        if (name == null) {
            name = UpdateManager.getFileNameByString(intent.getStringExtra(EXTRA_URL));
        }
        File dir = new File(getCacheDir(), "update");
        dir.mkdirs();
        return new File(dir, name == null ? "update.apk" : name);
    }

    public static void setDownloadingPath(String path) {
        downloadingPath = path;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
