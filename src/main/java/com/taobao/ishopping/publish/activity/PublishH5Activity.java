/*
 * Shows a PublishPopupWindow over this activity's decor view, passes the gId and gName intent
 * extras to it, and finishes the activity once the popup is dismissed.
 */
package com.taobao.ishopping.publish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.taobao.ishopping.activity.BaseActivity;
import com.taobao.ishopping.ishopping_publish_core.view.PublishPopupWindow;

public class PublishH5Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		Intent intent=getIntent();
		// The extras are read into final locals so the posted Runnable can capture them.
		final String gId=intent.getStringExtra("gId");
		final String gName=intent.getStringExtra("gName");
		// Posting to the decor view defers showing the popup until the view's queued work runs
		// after attachment.
		getWindow().getDecorView().post(new Runnable(){

			@Override
			public void run() {
				PublishPopupWindow p=PublishPopupWindow.show(getWindow().getDecorView());
				p.setgIdAndgName(gId, gName);
				// Dismissing the popup ends the activity, so the activity lives only as long as
				// the popup.
				p.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						PublishH5Activity.this.finish();
					}
				});
			}
		});
	}
}
