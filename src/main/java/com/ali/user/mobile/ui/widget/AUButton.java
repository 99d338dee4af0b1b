/*
 * Button that takes its text color and background from the global login appearance extensions when
 * they carry a ButtonStyle. Each constructor calls initView after super, so the style overrides
 * colors and backgrounds set in XML; with no extensions or no style, the button keeps its normal
 * look.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.ButtonStyle;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;

public class AUButton extends Button {

	public AUButton(Context context) {
		super(context);
		initView(context);
	}

	public AUButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AUButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LoginApprearanceExtensions appreanceExtentions = AliUserLogin.mAppreanceExtentions;
		if (appreanceExtentions != null && appreanceExtentions.getButtonStyle() != null) {
			ButtonStyle buttonStyle = appreanceExtentions.getButtonStyle();
			setTextColor(buttonStyle.textColor);
			setBackgroundResource(buttonStyle.background);
		}
	}

}
