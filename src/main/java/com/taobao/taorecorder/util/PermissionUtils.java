/*
 * Asks at runtime for audio-recording and storage-write permission on API 23 and above, and reacts
 * to the answers. checkPermission sends a separate request, each with its own code, for every
 * permission not yet granted. The result handler matches those codes and shows a long toast when a
 * permission was denied, so the activity's own result callback has to pass the codes through
 * unchanged. Below API 23 no runtime request is made.
 */
package com.taobao.taorecorder.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.taobao.taorecorder.R;

public class PermissionUtils {

    /**
     * Each code ties a request to its branch in the handler, so the codes must stay distinct.
     */
    static final int REQUEST_CODE_ASK_WRITE_SD_CARD_PERMISSIONS = 123;
    static final int REQUEST_CODE_ASK_RECORD_AUDIO_PERMISSIONS = 124;
    static final int REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 125;

    public static void checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int audio_pmsn_code = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (audio_pmsn_code != PackageManager.PERMISSION_GRANTED) {
                // Both requests may be sent back to back, and each carries exactly one permission.
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_RECORD_AUDIO_PERMISSIONS);
            }

            int sd_pmsn_code = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (sd_pmsn_code != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_WRITE_SD_CARD_PERMISSIONS);
            }
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_WRITE_SD_CARD_PERMISSIONS: {
                // Only index 0 is checked because each request holds a single permission. An empty
                // result array shows no toast.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, activity.getString(R.string.taorecorder_write_sdcard_permission_deny), Toast.LENGTH_LONG).show();
                }
            }
            break;
            case REQUEST_CODE_ASK_RECORD_AUDIO_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, activity.getString(R.string.taorecorder_audio_permission_deny),
                            Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }
}
