/*
 * Shows an untitled, centered alert dialog with a title, a message and a confirm button; callers
 * set their texts and click handler after construction. The layout is inflated in the constructor
 * and stretched to full screen width each time the dialog is shown.
 */
package com.taobao.taorecorder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 错误提示确认框
 */
public class AlertConfirmDialog extends Dialog {
	private TextView mTitleTv;
	private TextView mMsgTv;
	private View mConfirmTv;
	
	public AlertConfirmDialog(Context context) {
		super(context);
		Window window = getWindow();
		// Android requires feature requests before setContentView, so this order must stay.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_error_alert);
		window.setGravity(Gravity.CENTER);
		// A transparent window background lets the layout's own background define the dialog's
		// look.
		window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		initViews();
	}
	
	private void initViews() {
		mTitleTv = (TextView) findViewById(R.id.tv_error_title);
		mMsgTv = (TextView) findViewById(R.id.tv_error_msg);
		mConfirmTv = findViewById(R.id.confirm_button);
		
	}
	
    @Override
    public void show() {
    	// Attributes are applied after super.show() so the window exists; width becomes
    	// match-parent and height wraps content, with no margins.
    	super.show();
    	Window window = getWindow();
    	WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    	params.copyFrom(window.getAttributes());
    	params.width = WindowManager.LayoutParams.MATCH_PARENT;
    	params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	params.horizontalMargin=0;
    	params.verticalMargin=0;
    	window.setAttributes(params);
    }
    
    public void setAlertTitle(String str) {
    	if (mTitleTv != null) {
    		mTitleTv.setText(str);
    	}
    }
    
    public void setAlertMsg(String str) {
    	if (mMsgTv != null) {
    		mMsgTv.setText(str);
    	}
    }
    
    public void setConfirmOnClickListener(View.OnClickListener listener) {
    	mConfirmTv.setOnClickListener(listener);
    }
}
