/*
 * A Toast subclass whose two static message helpers are empty, so calling them shows nothing.
 */
package com.taobao.uikit.extend.component;

import android.content.Context;
import android.widget.Toast;

public class TBToast extends Toast {

	public TBToast(Context context) {
		super(context);
	}

	// 空实现，不显示任何提示
	public static void showNetErrorMsg(Context context){
	}
	
	// 空实现，不显示任何提示
	public static void showCommonMsg(Context context){
	}

}
