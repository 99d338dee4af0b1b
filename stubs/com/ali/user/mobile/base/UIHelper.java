// Stand-in for the account SDK: the toast, progress and alert of its screens, safe to call from any
// thread.
package com.ali.user.mobile.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

class UIHelper {
    private final Activity mActivity;
    private ProgressDialog mProgress;

    UIHelper(Activity activity) {
        mActivity = activity;
    }

    void toast(final String msg, final int period) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, period).show();
            }
        });
    }

    void showProgress(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isFinishing()) {
                    return;
                }
                if (mProgress == null) {
                    mProgress = new ProgressDialog(mActivity);
                    mProgress.setCancelable(false);
                }
                mProgress.setMessage(msg);
                mProgress.show();
            }
        });
    }

    void dismissProgress() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }
        });
    }

    void alert(final String title, final String msg, final String positive, final DialogInterface.OnClickListener positiveListener,
               final String negative, final DialogInterface.OnClickListener negativeListener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setMessage(msg);
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                if (!TextUtils.isEmpty(positive)) {
                    builder.setPositiveButton(positive, positiveListener);
                }
                if (!TextUtils.isEmpty(negative)) {
                    builder.setNegativeButton(negative, negativeListener);
                }
                builder.show();
            }
        });
    }

    void showInputMethodPannel(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
