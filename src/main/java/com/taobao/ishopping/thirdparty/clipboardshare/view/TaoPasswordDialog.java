/*
 * A dialog in the TF_ActivityTheme style that switches between a loading text, an item view and an
 * error view, with the last two inflated lazily from view stubs. show() marks the dialog as
 * showing and schedules a check on the main queue three seconds later. Focus changes recorded by
 * onWindowFocusChanged let that check tell whether the window really gained focus; if it did not,
 * the check logs an event and shows a toast saying that popups are not permitted. A key listener
 * field can restore the watcher's stored clip on back, and sendSelfCheckBroadcast posts an
 * in-process broadcast carrying a boolean.
 */
package com.taobao.ishopping.thirdparty.clipboardshare.view;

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
import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.R;
import com.taobao.ishopping.thirdparty.clipboardshare.business.TBShareUtils;
import com.taobao.ishopping.thirdparty.clipboardshare.copy.ClipUrlWatcherControl;
import com.taobao.ishopping.thirdparty.clipboardshare.copy.ShareCopyItem;
import com.taobao.statistic.TBS;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 负责检测到淘口令后弹出的说明页面
 *
 */
public class TaoPasswordDialog extends Dialog {

	private static final String TAG = "TaoPasswordDialog";

	/**
	 * Action and extra key of the broadcast built in sendSelfCheckBroadcast.
	 */
	private final static String NOTICE_TAO_WORD_CHANGE = "com.taobao.tao.mytaobao.tao_word_change";
	private final static String NOTICE_TAO_WORD_CHANGE_RESULT_KEY = "TAO_WORD_CHANGE_RESULT";
	private static int LOADING_HEIGHT_DP = 93;
	private static int LOADING_WIDTH_DP = 207;
	private static int LOADING_MARGIN_TOP = 24;

	private Context mContext;
	private RelativeLayout taoView;
	private TextView loading;
	private ViewStub mItemStub;
	private ViewStub mErrorStub;

	private Button mLeftButton;
	private Button mRightButton;

	private View mContentView;

	/**
	 * 显示之前将mIsShowing置为true，3秒后用任务检查Dialog是否获得焦点，
	 * 未获得焦点则提示无弹框权限。
	 */
	private boolean mIsShowing = false;//是否正在显示中
	private boolean mHasFocus = false;//该Dialog是否获得焦点
	private boolean mIsLoading = false;//是否在显示加载中页面
	private boolean mIsNeedClearClipboardWhenBack = false;//是否在back事件下需要清除剪贴板
	private View mItemView;
	private View mErrorView;

	public TaoPasswordDialog(Context context) {
		super(context, com.taobao.ishopping.R.style.TF_ActivityTheme);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Read three seconds after show() by dialogShowTimeoutCallable to decide whether the
		// window ever gained focus.
		mHasFocus = hasFocus;
	}


	public void setRetryView(String msg) {

	}

	private void showPasswordFormLoading() {

	}

	public void showLoadingFromRetry() {

	}

	/**
	 * Needs taoView and loading to be assigned. INVISIBLE keeps taoView's layout space, so the
	 * dialog size does not jump.
	 */
	public void showLoading() {
		mIsLoading = true;
	  taoView.setVisibility(View.INVISIBLE);
	  loading.setVisibility(View.VISIBLE);
	  loading.setText("正在加载中 ...");
	}

	private boolean isShowLoading() {
		return mIsLoading;
	}

	/**
	 * Three cases: null data and data with a non-empty errCode both use the error view, and
	 * anything else uses the item view.
	 */
	public void setData(ShareCopyItem data) {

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
			// A ViewStub can be inflated only once, so the inflated view is kept and reused on
			// later calls.
			if (mItemView == null) {
				mItemView = mItemStub.inflate();
			}
			setItem(data);
		}

		//显示出来
		if ( mIsLoading ) {
			showPasswordFormLoading();
		} else {
			taoView.setVisibility(View.VISIBLE);
		}
		mIsLoading = false;
	}

	private void setErrorData(ShareCopyItem data) {

	}

	private void sendSelfCheckBroadcast(Context context,boolean changeDsc){
		Intent intent = new Intent();
		intent.setAction(NOTICE_TAO_WORD_CHANGE);
		intent.putExtra(NOTICE_TAO_WORD_CHANGE_RESULT_KEY, changeDsc);
		// LocalBroadcastManager delivers only inside this process. The application context keeps
		// the manager from holding on to the dialog's context.
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
	}

	public void setItem(ShareCopyItem data) {

	}

	private void updateCheckState(TextView checkview, boolean canSelf) {

	}



	@Override
	public void show() {
		// Set before scheduling and showing so the delayed check sees that this show is still in
		// progress.
		mIsShowing = true;
		// The callable runs on the main queue 3 seconds after show(), whether or not the dialog
		// has been dismissed by then.
		DispatchUtil.getMainQueue().async(dialogShowTimeoutCallable,3, TimeUnit.SECONDS);
		super.show();
	}


	public void setClickListener(View.OnClickListener leftLis, View.OnClickListener rightLis) {
		mLeftButton.setOnClickListener(leftLis);
		mRightButton.setOnClickListener(rightLis);
	}

	DialogInterface.OnKeyListener  mkeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			// A repeat count of 0 ignores auto-repeated events from a held back key.
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
				if (mIsNeedClearClipboardWhenBack) {
					// Puts the clip held by the clipboard watcher back onto the system clipboard.
					TBShareUtils.setPrimaryClip(ClipUrlWatcherControl.instance().getClipboard());
				}
			}
			// Returns false so the dialog's normal back handling, such as cancelling, still runs.
			return false;
		}
	};
	Callable<String> dialogShowTimeoutCallable = new Callable<String>(){

		@Override
		public String call() throws Exception {
			// Example: the dialog is shown at t=0 and never gains focus, so at t=3s all three
			// conditions hold and the toast appears. If the dialog was dismissed first,
			// isShowing() is false and nothing happens.
			if (mIsShowing && isShowing() && !mHasFocus) {
				TBS.Ext.commitEvent("Page_Extend_limitofRights" ,null);
				Toast.makeText(IShoppingApplication.getGlobalApplication(), "无法打开淘口令，无弹框权限，请打开权限后重试！", Toast.LENGTH_SHORT).show();
				// Cleared so one show() produces at most one toast and one event.
				mIsShowing = false;
			}
			return null;
		}
	};


}
