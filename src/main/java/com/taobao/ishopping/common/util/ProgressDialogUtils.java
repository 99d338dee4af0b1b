package com.taobao.ishopping.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.taobao.ishopping.minicommon.R;

/**
 * Holds at most one dialog per instance and reuses it across show calls until it is dismissed.
 */
public class ProgressDialogUtils {

    private ProgressDialog mProgressDialog;

    /**
     * Shows only for Activity contexts that are not finishing. Other contexts return the current
     * dialog, possibly null, without showing it. If show() throws, such as for a gone window, a new
     * dialog is built for this context and shown once more.
     */
    public ProgressDialog showProgressDialog(Context context, CharSequence message) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return mProgressDialog;
            }
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            }
            mProgressDialog.setMessage(message);
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                mProgressDialog.setMessage(message);
                try {
                    mProgressDialog.show();
                } catch (Exception e2) {
                    // Kept, so callers still get a dialog; the next show builds again if needed.
                }
            }
        }
        return mProgressDialog;
    }

    public ProgressDialog showProgressDialog(Context context, int titleId) {
        // context must be non-null, because getString runs before any check.
        return showProgressDialog(context, context.getString(titleId));
    }

    public ProgressDialog showProgressDialog(Context context) {
        return showProgressDialog(context, context.getString(R.string.guang_common_loading));
    }

    public void dismissProgressDialog() {
        // Clearing the reference makes the next show build a fresh dialog. A dialog that was
        // created but is not showing is kept.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
