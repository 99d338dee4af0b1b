package com.taobao.interact.publish.utils;

import android.app.Activity;
import android.content.Context;

import com.taobao.interact.publish.ui.ProgressDialog;

/**
 * The picker's one progress dialog: shown over an activity that is not finishing, closed when
 * the work is done.
 */
public class ProgressDialogUtils {

    private static ProgressDialog sDialog;

    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        sDialog = new ProgressDialog(context);
        sDialog.setCanBackPressed(false);
        sDialog.setMessage(message);
        sDialog.show();
    }

    public static void dismissProgressDialog() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
