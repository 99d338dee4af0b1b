/*
 * A dialog for a password share that switches between a loading text, an item view and an error
 * view; the item and error views are inflated lazily from ViewStubs. Each show also schedules a
 * check on the main dispatch queue three seconds later. If the dialog still reports showing but
 * never gained window focus, that check logs a limit-of-rights event and toasts a
 * missing-permission message. The back key can write ClipUrlWatcherControl's clipboard back
 * through TBShareUtils, and a local broadcast reports self-check changes.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.R;
import com.taobao.ishopping.common.thirdparty.clipboardshare.business.TBShareUtils;
import com.taobao.ishopping.common.thirdparty.clipboardshare.copy.ClipUrlWatcherControl;
import com.taobao.ishopping.common.thirdparty.clipboardshare.copy.ShareCopyItem;
import com.taobao.statistic.TBS;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class TaoPasswordDialog extends Dialog {
	private static final String TAG = "TaoPasswordDialog";
	private static int LOADING_HEIGHT_DP = 93;
	private static int LOADING_WIDTH_DP = 207;
	private static int LOADING_MARGIN_TOP = 24;
	private Context mContext;
	private RelativeLayout taoView;
	private View mErrorView;
	private TextView loading;
	private ViewStub mItemStub,mErrorStub;
	private View mItemView,mContentView;
	private Button mLeftButton,mRightButton;
	/**
	 * Set by show and cleared by the timeout check after it warns. mHasFocus mirrors window focus,
	 * so that check can tell a dialog that is showing but blocked.
	 */
	private boolean mIsShowing = false;
	private boolean mHasFocus = false;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mHasFocus = hasFocus;
	}

	DialogInterface.OnKeyListener mkeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Acts once per press (repeat count 0). Returning false lets the default back handling
			// still run.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				// 做返回的相关处理
				if (mIsNeedClearClipboardWhenBack) {
					TBShareUtils.setPrimaryClip(ClipUrlWatcherControl.instance().getClipboard());
				}
			}
			return false;
		}
	};

	public TaoPasswordDialog(Context context) {
		super(context, R.style.TF_ActivityTheme);

		mIsShowing = false;
		mHasFocus = false;
		mIsLoading = false;
		mIsNeedClearClipboardWhenBack = false;
	}
	public void setRetryView(String contents) {

	}

	private boolean mIsNeedClearClipboardWhenBack = false;
	Callable<String> dialogShowTimeoutCallable = new Callable<String>() {
		@Override
		public String call() throws Exception {
			return checkAndWarnNoPermission();
		}

		// Still showing without window focus after the timeout: treat as missing popup permission
		public String checkAndWarnNoPermission()  throws Exception {
			// All three conditions must hold: shown through this class, still showing, and no
			// focus. Example: show at 0 s, focus never arrives, and at 3 s the toast appears and
			// mIsShowing is cleared.
			if (mIsShowing && isShowing() && !mHasFocus) {
				TBS.Ext.commitEvent("Page_Extend_limitofRights", null);
				Toast.makeText(IShoppingApplication.getApplication(),"无法打开淘口令，无弹框权限，请打开权限后重试！",Toast.LENGTH_SHORT).show();
				mIsShowing = false;
			}
			return null;
		}
	};

	@Override
	public void show() {
		// mIsShowing is set before the 3-second check is queued, because that check reads it.
		mIsShowing = true;
		DispatchUtil.getMainQueue().async(dialogShowTimeoutCallable, 3L, TimeUnit.SECONDS);
		super.show();
	}

	public void setData(ShareCopyItem data) {
			// Null data and data with an errCode both use the error view. Null data calls
			// setErrorData every time, while an errCode item calls it only when the error view is
			// first inflated. Each stub is inflated at most once and then cached, since a ViewStub
			// cannot inflate twice.
			if (data == null) {
				if (mErrorView == null) {
					mErrorView = mErrorStub.inflate();
				}
				setErrorData(data);
			} else if (!TextUtils.isEmpty(data.errCode)) {
				if (mErrorView == null) {
					mErrorView = mErrorStub.inflate();
					setErrorData(data);
				}
			} else {
				if (mItemView == null) {
					mItemView = mItemStub.inflate();
				}
				setItem(data);
			}
		// A pending showLoading routes to showPasswordFormLoading instead of revealing taoView;
		// the loading flag is cleared either way.
		if (mIsLoading) {
			showPasswordFormLoading();
		} else {
			taoView.setVisibility(View.VISIBLE);
		}
		mIsLoading = false;
	}

	private void setErrorData(ShareCopyItem data) {
	}

	private void showPasswordFormLoading() {
	}

	/**
	 * Sends an in-process local broadcast whose boolean extra carries the new selected state.
	 */
	private void sendSelfCheckBroadcast(final Context context, final boolean isSelected) {
		Intent intent = new Intent();
		intent.setAction(NOTICE_TAO_WORD_CHANGE);
		intent.putExtra(NOTICE_TAO_WORD_CHANGE_RESULT_KEY, isSelected);
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
	}

	public void setItem(final ShareCopyItem data) {
	}

	private void updateCheckState(TextView checkView, boolean isSelected) {
	}

	private static final String NOTICE_TAO_WORD_CHANGE = "com.taobao.tao.mytaobao.tao_word_change";
	private static final String NOTICE_TAO_WORD_CHANGE_RESULT_KEY = "TAO_WORD_CHANGE_RESULT";

	public void showLoadingFromRetry() {

	}

	public void showLoading() {
		// Sets the flag that makes the next setData take the loading path. INVISIBLE keeps
		// taoView's layout space while it is hidden.
		mIsLoading = true;
		taoView.setVisibility(View.INVISIBLE);
		loading.setVisibility(View.VISIBLE);
		loading.setText("正在加载中 ...");
	}

	private boolean mIsLoading = false;
	private boolean isShowLoading() {
		return mIsLoading;
	}

	public void setClickListener(android.view.View.OnClickListener left,android.view.View.OnClickListener right) {
		mLeftButton.setOnClickListener(left);
		mRightButton.setOnClickListener(right);
	}
}
