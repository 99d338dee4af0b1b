/*
 * Shows a modal dialog with a share code. Its confirm button copies that code to the system
 * clipboard, shows a toast and, depending on flag, launches another app by package name before
 * closing. The constructor builds the whole dialog and show() only displays it. Both buttons end
 * in postButtonClicked, which clears shareContent and dismisses, so reopening the same object
 * shows the text but copies nothing.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.R;
import com.taobao.ishopping.common.thirdparty.clipboardshare.contacts.TaoPasswordItem;
import com.taobao.ishopping.common.util.LogTimber;

/**
 * 淘口令分享时在本地弹出的对话框
 */
public class TaoPasswordShareDialog {
	/**
	 * Stays null when the constructor gets a null activity or null content, which makes show() a
	 * no-op.
	 */
	private Dialog shareDialog = null;
	/**
	 * Text copied on confirm. It is set once by fillShareContent and cleared by postButtonClicked.
	 */
	private String shareContent = null;

	public TaoPasswordShareDialog(final Activity activity, final String content, final String flag) {
		if (activity != null && content != null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// With a non-null parent, the two-argument inflate attaches the layout to that parent
			// and returns the parent; with a null parent it returns the inflated layout itself.
			View shareLayout = inflater.inflate(R.layout.dialog_taopassword_share, (ViewGroup) activity.findViewById(R.id.taopassword_check_main));
			shareDialog = new Dialog(activity, R.style.update_dialog);
			shareDialog.setContentView(shareLayout);

			fillShareContent(shareLayout, content);

			TextView cancelButton = (TextView) shareLayout.findViewById(R.id.taopassword_cancel);
			cancelButton.setTextColor(Color.BLACK);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					postButtonClicked();
				}
			});

			TextView confirmButton = (TextView) shareLayout.findViewById(R.id.taopassword_confirm);
			confirmButton.setTextColor(Color.parseColor("#ff5fdf"));
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Once shareContent has been cleared, this copy step is skipped, but the
					// launch step below still runs.
					if (v != null && shareContent != null) {
						// The clipboard is taken from the application context, so it does not
						// depend on the activity still being alive.
						ClipboardManager cm = (ClipboardManager)IShoppingApplication.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
						try {
							ClipData cd = ClipData.newPlainText("TaoPassword", shareContent);
							cm.setPrimaryClip(cd);
							Toast.makeText(IShoppingApplication.getApplication(), IShoppingApplication.getApplication().getResources().getString(R.string.taopassword_share_content_to_clipboard), Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							// A failed copy is only logged; the toast is skipped but the app
							// launch and the dismiss still happen.
							LogTimber.e(e.getMessage());
						}
						
					}
					// go to wei xin or qq
					if ("weixi".equals(flag)) {
						// The flags are compared as exact literals, so null or any other value
						// skips launching and only copies and closes.
						try {
							// When the package has no launch intent, the lookup returns null; the
							// exception from addFlags is swallowed, so the dialog simply closes.
							Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
							// NEW_TASK makes the target app start in its own task rather than on
							// top of this activity's stack.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						} catch (Exception e) {
						}
					} else if ("qq".equals(flag)) {
						try {
							Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						} catch (Exception e) {
						}
					}
					// Runs after the launch so the dialog is dismissed and shareContent is cleared
					// in every confirm path.
					postButtonClicked();
				}
			});

		}
	}

	/**
	 * Builds the share code of the item and shows it in this dialog; flag names the app ("weixi",
	 * "qq") that opens after the code is copied.
	 */
	public static void share(Activity activity, TaoPasswordItem item, String flag) {
		TaoPassword.share(activity, item, flag);
	}

	/**
	 * Keeps the copied text and the displayed text identical, because both come from the same
	 * argument.
	 */
	private void fillShareContent(View shareLayout, String content) {
		shareContent = content;
		TextView passwordView = (TextView) shareLayout.findViewById(R.id.taopassword_content);
		passwordView.setText(content);
	}

	public void show() {
		if (shareDialog != null) {
			shareDialog.show();
		}
		
	}

	/**
	 * dismiss keeps the dialog object, so show() can reopen it, but without content to copy.
	 */
	private void postButtonClicked() {
		shareContent = null;
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}
}
