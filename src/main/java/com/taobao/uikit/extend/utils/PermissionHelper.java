/*
 * Reports whether an activity holds a permission. Below API 23 it always returns true. On newer
 * versions, a missing permission triggers a request with code 1 and returns false, so the caller
 * must learn the user's answer from the activity's permission result callback.
 */
package com.taobao.uikit.extend.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionHelper {
    public static final String TAG = "PermissionHelper";

    public static boolean isPermissionGranted(Activity activity, String permission) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
            } else {

                Log.v(TAG,"Permission is revoked");
                // The request is asynchronous and does not block, so false means only "not yet
                // granted", not "denied".
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
                granted = false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
        }
        return granted;
    }
}
