/*
 * Shows a full-screen popup with the share password generated for a chosen channel, and a retry
 * popup when generation fails. doTaoPassword checks the item and stores the context, channel, item
 * and listener in fields. It then has a reused TaoPasswordExecutor share the item and passes the
 * executor's password to showPopupWindow. The popup handlers read those stored fields, so
 * doTaoPassword has to run before either popup is shown. hasCopied records a long-press copy, and
 * cancelAction reads it to decide whether TBShareUtils resets the clipboard.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.R;
import com.taobao.ishopping.common.thirdparty.clipboardshare.business.TBShareUtils;
import com.taobao.statistic.TBS;

import java.util.Properties;

public class TaoPasswordTips {
	private String mPackageName;

	private Context context;
	private TaoPasswordShareType sharetype;// 分享渠道
	private TaoPasswordItem content;
	private TaoPasswordListener listener;
	private TaoPasswordExecutor taoExecutor;

	/**
	 * Set to true by the long-press copy in showPopupWindow; cancelAction checks it before
	 * touching the clipboard.
	 */
	private boolean hasCopied = false;
	private PopupWindow mPopupWindow;

	/**
	 * 开始判断剪贴板和生成淘口令,并弹出提示
	 * 
	 * @param context
	 *            当前窗口的Context
	 * @param shareType
	 *            分享渠道
	 * @param item
	 *            分享内容，text 与 url 不能为空
	 * @param rootView
	 *            弹框的父视图
	 * @param listener
	 *            回调监听器
	 */
	public void doTaoPassword(Context context, TaoPasswordShareType shareType, TaoPasswordItem item,
			View rootView, TaoPasswordListener listener) {

		// A null context or item returns with no listener callback, unlike an empty text or url,
		// which reports onFailed.
		if (context == null || item == null) {
			return;
		}

		if (TextUtils.isEmpty(item.text) || TextUtils.isEmpty(item.url)) {
			if (listener != null) {
				listener.onFailed("内容 or 链接 为空");
			}
			return;
		}

		// A missing sourceType falls back to "other" before the item is handed to the executor.
		if (TextUtils.isEmpty(item.sourceType)) {
			item.sourceType = "other";
		}

		this.context = context;
		sharetype = shareType;
		content = item;
		this.listener = listener;

		if (TextUtils.isEmpty(item.sourceType)) {
			item.sourceType = "other";
		}

		// Derived from the sharetype stored just above, so this must come after that assignment.
		mPackageName = getPackageName();

		// 调用口令服务，生成口令
		if (taoExecutor == null) {
			taoExecutor = new TaoPasswordExecutor();
		}
		taoExecutor.share(context, shareType, mPackageName, content, this.listener);

		// If the executor has no password after share, showPopupWindow returns without showing
		// anything.
		showPopupWindow(taoExecutor.getPassword(), rootView);
	}

	/**
	 * 显示tips Dialog
	 * 
	 * @param copy_text
	 *            口令文本
	 * @param rootView
	 *            弹框的父视图
	 */
	@SuppressLint("InflateParams")
	public void showPopupWindow(String copy_text, View rootView) {
		// An empty password shows no popup and makes no listener callback.
		if (TextUtils.isEmpty(copy_text)) {
			return;
		}

		// The window is rebuilt on every call, so the current copy_text and listeners are used.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		if (mPopupWindow == null) {

			View view = LayoutInflater.from(context).inflate(R.layout.tb_tao_password_tips, null);
			mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(
					context.getResources().getColor(R.color.guang_common_transparent_50));
			mPopupWindow.setBackgroundDrawable(dw);

            final TextView label = (TextView) view.findViewById(R.id.content_text);

            String modifiedText = copy_text;
            if (!TextUtils.isEmpty(modifiedText)) {
                // For example, a password containing "手机淘宝" is displayed, copied and sent to
                // WeChat with that phrase replaced by "爱逛街或手机淘宝".
                modifiedText = modifiedText.replace("手机淘宝", "爱逛街或手机淘宝");
            }
            final CharSequence text = modifiedText;
            label.setText(text);

			label.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Puts the displayed, replaced text on the clipboard, but gives copy2App the
					// unreplaced copy_text. Setting hasCopied makes cancel leave the clipboard
					// alone, and copy_layout is then revealed.
					ClipboardManager clipboard = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(null, text);
					clipboard.setPrimaryClip(clip);

					if (taoExecutor != null) {
						taoExecutor.copy2App(context, copy_text, taoExecutor.getValidDate(),
								listener);
					}
					hasCopied = true;
					view.findViewById(R.id.copy_layout).setVisibility(View.VISIBLE);
					return true;
				}

			});

			Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
			cancel_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					cancelAction();
				}
			});

			// 跳转到微信
			Button go_btn = (Button) view.findViewById(R.id.det_btn);
			go_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Passes the replaced display text, not copy_text.
					goWeiXin(text.toString());
				}
			});

		}
		
		mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

	}

	/**
	 * Notifies the listener of the channel and hands the text to the executor. It then launches
	 * WeChat whatever sharetype is, and dismisses the popup.
	 */
	private void goWeiXin(String content) {
		if (listener != null) {
			listener.onClick(sharetype);
		}

		if (taoExecutor != null) {
			taoExecutor.copy2App(context, content, taoExecutor.getValidDate(),
					listener);
		}

		// getLaunchIntentForPackage returns null when the package is not installed.
		Intent intent = IShoppingApplication.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tencent.mm");
		// 未安装微信时没有启动Intent
		if (intent != null) {
			IShoppingApplication.getApplication().startActivity(intent);
		}

		mPopupWindow.dismiss();
	}

	/**
	 * Maps the three known channels to app package names; any other channel yields null.
	 */
	public String getPackageName() {
		String packageName = null;
		switch (sharetype) {
		case ShareTypeWeixin:
			packageName = "com.tencent.mm";
			break;
		case ShareTypeQzone:
			packageName = "com.qzone";
			break;
		case ShareTypeQQ:
			packageName = "com.tencent.mobileqq";
			break;
		}

		return packageName;
	}

	/**
	 * 显示生成口令失败提示
	 * 
	 * @param copy_text
	 *            点击重新加载时回传给监听器的文本
	 */
	public void showFailWarning(final String copy_text) {

		// Uses the same layout as the tips popup, but with a white background and an empty label.
		// The detail button becomes a reload button.
		View view = LayoutInflater.from(context).inflate(R.layout.tb_tao_password_tips, null);
		// This always replaces mPopupWindow. A later showPopupWindow call dismisses it and builds
		// the tips view.
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.white));
		mPopupWindow.setBackgroundDrawable(dw);

		final TextView label = (TextView) view.findViewById(R.id.content_text);
		label.setText("");

		Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancelAction();
			}
		});

		Button go_btn = (Button) view.findViewById(R.id.det_btn);
		go_btn.setText("重新加载");
		go_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Properties pro = new Properties();
				// Channels other than the three listed commit the event with no Type property.
				switch (sharetype) {
				case ShareTypeQQ:
					pro.put("Type", "QQ");
					break;
				case ShareTypeQzone:
					pro.put("Type", "Qzone");
					break;
				case ShareTypeWeixin:
					pro.put("Type", "weixin");
					break;
				default:
					break;
				}

				TBS.Ext.commitEvent("ShareWithTaoPassword", pro);

				// The popup is dismissed before onFailedClicked, so the listener gets back the
				// copy_text given to showFailWarning.
				mPopupWindow.dismiss();
				if (listener != null) {
					listener.onFailedClicked(copy_text);
				}
			}
		});

		// The stored context must be an Activity; its decor view anchors the popup at the centre.
		Activity at = (Activity) context;
		View rootView = at.getWindow().getDecorView();
		if (rootView != null) {
			mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Logs the cancel with the channel as Type. If nothing was copied, it resets the application
	 * clipboard through TBShareUtils, then dismisses the popup.
	 */
	private void cancelAction() {
		Properties pro = new Properties();
		switch (sharetype) {
		case ShareTypeQQ:
			pro.put("Type", "QQ");
			break;
		case ShareTypeQzone:
			pro.put("Type", "Qzone");
			break;
		case ShareTypeWeixin:
			pro.put("Type", "weixin");
			break;
		default:
			break;
		}

		TBS.Ext.commitEvent("Button-CancelTaoPassword", pro);

		if (!hasCopied) {
			ClipboardManager cmb = (ClipboardManager) IShoppingApplication.getApplication()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			TBShareUtils.setPrimaryClip(cmb);
		}

		mPopupWindow.dismiss();
	}
}
