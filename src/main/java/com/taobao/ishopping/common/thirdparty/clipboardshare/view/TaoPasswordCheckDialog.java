/*
 * Builds a confirmation dialog from a layout, fills its picture and text from a TaoPasswordVO, and
 * on confirm navigates the caller activity to the item's URL. Callers go getInstance(activity),
 * then fillShareItem, then show. Cancel, confirm and any dismissal all end in postButtonClicked,
 * which clears every field. show must run after a getInstance with a non-null activity and before
 * that clearing, because both of those cases leave checkDialog null.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.ishopping.common.R;
import com.taobao.ishopping.common.thirdparty.clipboardshare.bean.TaoPasswordVO;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Keeps at most one live dialog in instance. Asking for a new one first dismisses and releases the
 * previous one.
 */
public class TaoPasswordCheckDialog {
	/**
	 * Assigned only while holding the class lock in getInstance; volatile so the latest dialog is
	 * visible to other threads.
	 */
	private static volatile TaoPasswordCheckDialog instance = null;
	private Dialog checkDialog = null;
	private View checkLayout = null;
	private TaoPasswordVO item = null;
	private Activity callerActivity = null;
	
	private TaoPasswordCheckDialog(Activity activity){
		initialize(activity);
	}
	
	/**
	 * Every call builds a new dialog; an existing one is dismissed and released first, so an older
	 * dialog does not stay open.
	 */
	public static TaoPasswordCheckDialog getInstance(Activity activity){
		synchronized (TaoPasswordCheckDialog.class) {
        	if (TaoPasswordCheckDialog.instance != null) {
        		TaoPasswordCheckDialog.instance.postButtonClicked();
        	}
            instance = new TaoPasswordCheckDialog(activity);
        }
		return instance;
	}
	
	public void initialize(Activity activity){
		// A null activity leaves checkLayout and checkDialog null, so the fill methods do nothing.
		if (activity == null) {
			return;
		}
		callerActivity = activity;
		LayoutInflater inflater = activity.getLayoutInflater();
        checkLayout = inflater.inflate(R.layout.common_dialog_taopassword_check,
                (ViewGroup) activity.findViewById(R.id.dialog_taopassword_check));
        checkDialog = new Dialog(activity,
                R.style.guang_common_update_dialog);
        checkDialog.setContentView(checkLayout);
        // Any dismissal, not only a button press, releases the activity reference here. When
        // postButtonClicked itself dismisses, the repeated call finds checkDialog null and only
        // clears the fields again.
        checkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				postButtonClicked();
			}
		});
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
				// Navigation has to happen before postButtonClicked, because that call nulls item
				// and callerActivity.
				if (item != null){
					NavHelper.forwardUrl(callerActivity, item.getUrl(), true);
				}
				postButtonClicked();
			}
		});
	}
	
	public void fillShareContent(String content){
		if ((checkLayout==null) || (content == null)) {
			return;
		}
		TextView tv = (TextView) checkLayout.findViewById(R.id.taopassword_content);
		tv.setText(content);
	}
	
	public void fillPicture(String imageUrl){
		if ((checkLayout == null) || (imageUrl == null)) {
			return;
		}
		View subLayout = checkLayout.findViewById(R.id.taopassword_pic_content);
		if (subLayout != null) {
			TUrlImageView iv = (TUrlImageView) subLayout.findViewById(R.id.taopassword_pic);
			// Loading and error use the same placeholder drawable; the URL goes through
			// MiniCommonUtil.urlAddHttp before it is loaded.
			iv.setPlaceHoldImageResId(R.drawable.guang_common_pic_defult_placeholder);
			iv.setErrorImageResId(R.drawable.guang_common_pic_defult_placeholder);
			if (iv != null) {
				iv.setImageUrl(MiniCommonUtil.urlAddHttp(imageUrl));
			}
		}
	}
	
	public void fillShareItem(TaoPasswordVO shareItem){
		// Keeps the VO for the confirm button; a null argument leaves the earlier content and item
		// untouched.
		if (shareItem != null) {
			item = shareItem;
			fillPicture(shareItem.getPicUrl());
			fillShareContent(shareItem.getContent());
		}
	}
	
	public void show(){
		// Skips showing when MiniCommonUtil reports that the dialog's activity is destroyed.
		if (!MiniCommonUtil.checkActivityDestroy(checkDialog.getContext())) {
			checkDialog.show();
		}
	}
	
	/**
	 * Dismisses the dialog and drops every reference, so this object cannot be shown again. The next
	 * dialog needs a fresh getInstance call.
	 */
	private void postButtonClicked(){
		if (checkDialog != null) {
			checkDialog.dismiss();
		}
		checkDialog = null;
		item = null;
		callerActivity = null;
		checkLayout = null;
	}
}
