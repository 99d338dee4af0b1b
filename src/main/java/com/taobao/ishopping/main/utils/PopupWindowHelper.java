/*
 * Builds a PopupWindow and places it around an anchor view on the side named by a Gravity
 * constant, then shows it. The first press of Back or Menu closes it through a key listener on the
 * content view.
 */
package com.taobao.ishopping.main.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

public class PopupWindowHelper {
	
	/**
	 * 显示PopupWindow
	 * @param contentView 		PopMenu的界面视图
	 * @param parent			PopMenu的显示区域
	 * @param isAutoDismiss 	是否自动dismiss
	 * @param outside 			是否支持外部点击
	 * @param isTouchable		是否响应事件
	 * @param animStyleRes		动画样式
	 * @param gravity			响应的重力方向
	 */
	public static PopupWindow showPopMenu(View contentView, View parent, boolean isAutoDismiss, boolean outside, boolean isTouchable, int animStyleRes, int gravity, int width, int height, int xOffset, int yOffset) {
		// Returns null when there is no content.
		if(contentView == null){
			return null;
		}
		final PopupWindow window = new PopupWindow(contentView, width, height);
		window.setAnimationStyle(animStyleRes);
		window.setTouchable(isTouchable);
		window.setOutsideTouchable(true);
		window.setWidth(width);
		window.setHeight(height);
		window.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
			}
		});

		// A focusable popup receives key events, which the Back/Menu listener below needs.
		if(outside){
			window.setFocusable(false);
		}else{
			window.setFocusable(true);
		}
		if(isAutoDismiss)
			window.setBackgroundDrawable(new ColorDrawable(0));

		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only the first ACTION_DOWN dismisses, not key repeats; returning false passes
				// the event on.
				if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && window.isShowing())
				{
					window.dismiss();
				}
				return false;
			}
		});

		int x = 0;
		int y = 0;
		if(parent != null){
			// measure(0, 0) uses UNSPECIFIED specs, giving the content's natural size.
			contentView.measure(0, 0);
			int[] location = new int[2];
			int px;
			int py;
			parent.getLocationInWindow(location);
			// Centres the content on the anchor. For example, an anchor at x 100 with width 200
			// and content width 80 gives 100 + 100 - 40 = 160.
			px = location[0] + parent.getWidth() / 2 - contentView.getMeasuredWidth() / 2;
			py = location[1] + parent.getHeight() / 2 - contentView.getMeasuredHeight() / 2;
			if(gravity == Gravity.TOP){
				x = px;
				// Anchor y 300, height 100, content height 60: py = 320 and y = 240, so the
				// content ends at the anchor's top.
				y = py - contentView.getMeasuredHeight() / 2 - parent.getHeight() / 2 ;
			}else if(gravity == Gravity.BOTTOM){
				x = px;
				y = py + contentView.getMeasuredHeight() / 2 + parent.getHeight() / 2;
			}else if(gravity == Gravity.LEFT){
				x = px - contentView.getMeasuredWidth() / 2 - parent.getWidth() / 2;
				y = py;
			}else if(gravity == Gravity.RIGHT){
				x = px + contentView.getMeasuredWidth() / 2 + parent.getWidth() / 2;
				y = py;
			}else if(gravity == Gravity.CENTER){
				x = px;
				y = py;
			}
			// For an unmatched gravity, x and y stay 0, so only the offsets position the popup.
			x += xOffset;
			y += yOffset;
		}
		// With a null parent there is no window to attach to, so the window is returned unshown.
		if(parent != null){
			window.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		}
		return window;
	}
}
