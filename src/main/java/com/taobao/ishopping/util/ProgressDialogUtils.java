/*
 * Holds at most one progress dialog per instance, reused across show calls and dropped on dismiss.
 * The showProgressDialog overloads all resolve their text and call the CharSequence form, which
 * refuses non-Activity or finishing contexts.
 */
package com.taobao.ishopping.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.taobao.ishopping.R;

public class ProgressDialogUtils {

	private ProgressDialog mProgressDialog;

	public void showProgressDialog(Context context, CharSequence message) {
		// Only shown for an Activity that is not finishing
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}

		if (null == mProgressDialog) {
			// The int 5 is passed as the dialog theme. A reused dialog keeps the context it was
			// first built with; only a failed show rebuilds it for the new context.
			mProgressDialog = new ProgressDialog(context, 5);
		}
		mProgressDialog.setMessage(message);

		// If show() fails, a new dialog is built for this context and shown once more.
		try {
			mProgressDialog.show();
		} catch (Exception e) {
			mProgressDialog = new ProgressDialog(context, 5);
			mProgressDialog.setMessage(message);
			try {
				mProgressDialog.show();
			} catch (Exception e2) {
				// After a second failure, the field is cleared so the next call starts from a
				// fresh dialog.
				mProgressDialog = null;
			}
		}
	}

	public void showProgressDialog(Context context, int resId) {
		showProgressDialog(context, context.getString(resId));
	}

	public void showProgressDialog(Context context) {
		showProgressDialog(context, context.getString(R.string.loading));
	}

	public void dismissProgressDialog() {
		// A dialog that exists but is not showing is kept for reuse rather than cleared.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

}
