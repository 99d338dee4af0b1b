/*
 * Popup window offering one copy action that puts the given text on the system clipboard, shows a
 * success toast and closes itself.
 */
package com.taobao.ishopping.chat.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.Toaster;

public class PopCopyWindow extends PopupWindow{
	
	private View rootView;
	private View copyLy;
	
	public PopCopyWindow(final Context context, final String text) {
		super(context);
		
		rootView =  LayoutInflater.from(context).inflate(R.layout.chat_copy, null);
		copyLy = rootView.findViewById(R.id.copy_ly);
		copyLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					// A plain-text clip with a null label holds the text; any exception in this
					// handler is logged and the popup stays open.
					ClipData cl = ClipData.newPlainText(null, text);
					cm.setPrimaryClip(cl);
					Toaster.show(context, context.getString(R.string.copy_success));
					PopCopyWindow.this.dismiss();
					
				} catch (Exception e) {
					LogTimber.e(e.getMessage());
				}
				
			}
		});
		
		// Size comes from dimension resources, truncated to whole pixels.
		this.setWidth((int)context.getResources().getDimension(R.dimen.chatting_copy_width));
		this.setHeight((int)context.getResources().getDimension(R.dimen.chatting_copy_height));
		this.setContentView(rootView);
		this.setFocusable(true);
		// Focusable with a background and outside touches allowed, so tapping outside the popup
		// dismisses it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
	}
	
}
