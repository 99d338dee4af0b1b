package com.taobao.guang.publish.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.taobao.guang.R;

public class DialogUtils {


    /**
     * One dialog shared by all callers. It keeps the Activity it was created with until
     * dismissProgressDialog clears it or a show for another Activity replaces it.
     */
    private static ProgressDialog mProgressDialog;

    public static void showProgressDialog(Context context, CharSequence message) {
        // A non-Activity context shows nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            // It is reused for the same Activity; a different Activity gets a new dialog.
            if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != activity) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    try {
                        mProgressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
                mProgressDialog = new ProgressDialog(context, 5);
                mProgressDialog.setOwnerActivity(activity);
            }
            mProgressDialog.setMessage(message);
            // Any exception from show() is swallowed, and the dialog stays unshown.
            try {
                mProgressDialog.show();
            } catch (Exception ignored) {
            }
        }
    }

    public static void showProgressDialog(Context context, int id) {
        showProgressDialog(context, context.getString(id));
    }

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, context.getString(R.string.guang_loading));
    }

    public static void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Cleared so the next show builds a new dialog for the caller's Activity.
            mProgressDialog = null;
        }
    }
}
