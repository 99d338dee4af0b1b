/*
 * Base bottom-sheet dialog that sets the share menu layout, bottom gravity and slide animation at
 * construction, and widens the window to full width on each show.
 */
package com.taobao.ishopping.detail.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.ishopping.detail.R;

/**
 * 分享菜单 Dialog
 */
public class ShareMenuDialog extends Dialog {

	public ShareMenuDialog(Context context) {
		super(context);
		Window window = getWindow();
		// Must come before setContentView, because the window rejects feature requests once
		// content has been added.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_share_menu_layout);
		// 设置窗口展现的位置
		window.setGravity(Gravity.BOTTOM);
		// 设置窗口弹入弹出动画
		window.setWindowAnimations(R.style.bottomDialogAnimationStyle);
		// 去除窗口默认背景
		window.setBackgroundDrawable(null);
	}

	@Override
	public void show() {
		super.show();
		Window win  = this.getWindow();
		// Copies the live attributes and changes only size and margins, after super.show(), so the
		// sheet spans the screen width and its height fits the content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();  
        lp.copyFrom(win.getAttributes());  
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        win.setAttributes(lp);  
	}
	
}
