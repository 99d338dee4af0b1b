/*
 * Holds one reachable confirmation dialog that shows an item's picture and text and, on confirm,
 * navigates the caller activity to the item's URL. Callers get an instance from getInstance, fill
 * it with fillShareItem and then call show. Either button runs postButtonClicked, which dismisses
 * the dialog and nulls every reference, so the activity is not kept. The static instance is
 * volatile and is replaced under the class lock, so each new request first closes the previous
 * dialog.
 */
package com.taobao.ishopping.thirdparty.clipboardshare.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseActivity;
import com.taobao.ishopping.thirdparty.clipboardshare.bean.TaoPasswordSharePhrase;
import com.taobao.ishopping.util.ImageLoaderUtils;
import com.taobao.ishopping.util.ResourceLocatorUtil;

/**
 * 检测淘口令复制时弹出的对话框的包含View
 */
public class TaoPasswordCheckDialog {

	/**
	 * Written only inside the class lock in getInstance; volatile makes the newest instance
	 * visible to other threads.
	 */
	private static volatile TaoPasswordCheckDialog instance = null;

	private Dialog checkDialog = null;
	private View checkLayout = null;
	private TaoPasswordSharePhrase item = null;
	private BaseActivity callerActivity = null;

	private TaoPasswordCheckDialog(BaseActivity activity) {
		initialize(activity);
	}

	/**
	 * Always builds a new instance. Any previous one is dismissed and cleared first, so only the
	 * latest caller's dialog stays reachable.
	 */
	public static TaoPasswordCheckDialog getInstance(BaseActivity activity) {
		synchronized (TaoPasswordCheckDialog.class) {
			if (instance != null) {
				instance.postButtonClicked();
			}
			instance = new TaoPasswordCheckDialog(activity);
		}
		return instance;
	}

	/**
	 * With a null activity every field stays null, so the fill methods do nothing.
	 */
	public void initialize(final BaseActivity activity) {
		if (activity != null) {
			callerActivity = activity;

			LayoutInflater inflater = activity.getLayoutInflater();
			checkLayout = inflater.inflate(R.layout.dialog_taopassword_check, (ViewGroup) activity.findViewById(R.id.dialog_taopassword_check));
			checkDialog = new Dialog(activity, R.style.update_dialog);
			checkDialog.setContentView(checkLayout);

			TextView cancelButton = (TextView) checkLayout.findViewById(R.id.taopassword_cancel);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					postButtonClicked();
				}
			});

			TextView confirmButton = (TextView) checkLayout.findViewById(R.id.taopassword_confirm);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Navigate to the shared item's URL
					if (item != null) {
						// Uses the stored callerActivity and the item set by fillShareItem.
						// Without a filled item, confirm only closes the dialog.
						ResourceLocatorUtil.NavToActivity(callerActivity, item.getUrl(), true, false);
					}
					postButtonClicked();
				}
			});
		}

	}

	public void fillShareContent(String content) {
		if (checkLayout != null && content != null) {
			TextView tv = (TextView) checkLayout.findViewById(R.id.taopassword_content);
			tv.setText(content);
		}
	}

	/**
	 * Each view lookup is checked, so a layout without the picture container or image view just
	 * skips loading the image.
	 */
	public void fillPicture(String imageUrl) {
		if (checkLayout != null && imageUrl != null) {
			View subLayout = checkLayout.findViewById(R.id.taopassword_pic_content);
			if (subLayout != null) {
				ImageView iv = (ImageView) subLayout.findViewById(R.id.taopassword_pic);
				if (iv != null) {
					ImageLoaderUtils.displayImage(imageUrl, iv);
				}
			}
		}
	}

	/**
	 * A null item is ignored and leaves any earlier item in place. Otherwise the item is kept for
	 * the confirm button, and its picture and text are shown.
	 */
	public void fillShareItem(TaoPasswordSharePhrase shareItem) {
		if (shareItem != null) {
			item = shareItem;
			fillPicture(shareItem.getPicUrl());
			fillShareContent(shareItem.getContent());
		}
	}

	public void show() {
		// Needs initialize to have run with a non-null activity, with no button pressed since,
		// because checkDialog is null otherwise.
		checkDialog.show();
	}

	/**
	 * Dismisses the dialog and drops every reference. After this the fill methods are no-ops, and a
	 * new dialog needs getInstance again.
	 */
	private void postButtonClicked() {
		if (checkDialog != null) {
			checkDialog.dismiss();
		}
		// Don't hold reference after button clicked
		checkDialog = null;
		item = null;
		callerActivity = null;
		checkLayout = null;
	}
}
