package com.taobao.ishopping.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.taobao.ishopping.common.R;

public class DialogUtils {

    /**
     * One shared dialog holds the Context it was created with until dismissProgressDialog clears
     * it or a show for another Activity replaces it.
     */
    private static ProgressDialog mProgressDialog;

    public static void showProgressDialog(Context ctx, CharSequence msg) {
		// Shows only for a live Activity, because a dialog needs its window.
		if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
			return;
		}
        // A dialog of another (perhaps finished) Activity is not reused.
        if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != ctx) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				try{
					mProgressDialog.dismiss();
				}catch (Exception pE){
				}
			}
			mProgressDialog = new ProgressDialog(ctx,ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			mProgressDialog.setOwnerActivity((Activity) ctx);
        }
        mProgressDialog.setMessage(msg);
		// Errors from show() are swallowed.
		try{
        	mProgressDialog.show();
        }catch (Exception pE){
        }
    }

    public static void showProgressDialog(Context ctx, int msgId) {
        showProgressDialog(ctx, ctx.getString(msgId));
    }

    public static void showProgressDialog(Context ctx) {
        showProgressDialog(ctx, ctx.getString(R.string.guang_common_loading));
    }

    public static void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Cleared so the next show builds a fresh dialog for the caller.
            mProgressDialog = null;
        }
    }


}
