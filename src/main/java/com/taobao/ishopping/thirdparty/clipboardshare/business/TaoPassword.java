/*
 * Checks the clipboard for a shared password and starts the sharing of one. check reads the first
 * clipboard item and requires it to contain three marker strings before passing it to
 * TaoPasswordSharePhrase. On success it shows TaoPasswordCheckDialog for the result and clears the
 * clipboard. share asks TaoPasswordSharePhrase for share text, swaps the app name in it for a
 * combined name, and shows TaoPasswordShareDialog or a failure toast. The static checkParent is
 * shared by check and the two private clipboard helpers, which take the activity from it.
 */
package com.taobao.ishopping.thirdparty.clipboardshare.business;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseActivity;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.thirdparty.clipboardshare.contacts.TaoPasswordItem;
import com.taobao.ishopping.thirdparty.clipboardshare.contacts.TaoPasswordListener;
import com.taobao.ishopping.thirdparty.clipboardshare.contacts.TaoPasswordSharePhrase;
import com.taobao.ishopping.thirdparty.clipboardshare.contacts.TaoPasswordShareType;
import com.taobao.ishopping.thirdparty.clipboardshare.view.TaoPasswordCheckDialog;
import com.taobao.ishopping.thirdparty.clipboardshare.view.TaoPasswordShareDialog;
import com.taobao.ishopping.util.LogTimber;

import java.lang.ref.WeakReference;

public class TaoPassword {

	/**
	 * Holds the activity only while the clipboard is read or cleared. readFromClipboard and
	 * clearClipBoard dereference it, so they may only run while it is set. It is reset to null
	 * right after each use.
	 */
	private static BaseActivity checkParent = null;

	public static void check(BaseActivity context) {

		if (context != null) {

			// Must be set before readFromClipboard runs, since it gets the clipboard service
			// through this activity.
			checkParent = context;

			String content = "";
						
				try {
					// On an exception content stays empty; readFromClipboard can also return null,
					// and either one fails the pre-check below.
					content = readFromClipboard();
					
				} catch (Exception e) {
					LogTimber.e(e.getMessage());
				}
				
				if(!preCheckTaoPassword(content)){
					
					checkParent = null;
					return;
				}
			
			
			TaoPasswordSharePhrase taoPasswordUtils = new TaoPasswordSharePhrase();

			// The callback holds the activity only weakly, so onSuccess checks that it still
			// exists and is not finishing.
			final WeakReference<BaseActivity> parentRef = new WeakReference<BaseActivity>(context);

			BaseUiCallback<com.taobao.ishopping.thirdparty.clipboardshare.bean.TaoPasswordSharePhrase> callback = new BaseUiCallback<com.taobao.ishopping.thirdparty.clipboardshare.bean.TaoPasswordSharePhrase>(){
				@Override
				public void onSuccess(com.taobao.ishopping.thirdparty.clipboardshare.bean.TaoPasswordSharePhrase shareItem) {
					BaseActivity parent = parentRef.get();
					if (parent == null || parent.isFinishing()) {
						return;
					}
					// Set again so clearClipBoard can reach the clipboard, then reset right after
					// use.
					checkParent = parent;
					TaoPasswordCheckDialog dialog = TaoPasswordCheckDialog.getInstance(parent);
					
					dialog.fillShareItem(shareItem);
					dialog.show();
					
					clearClipBoard();
					
					checkParent = null;
				}

				@Override
				public void onFailed(com.taobao.ishopping.thirdparty.clipboardshare.bean.TaoPasswordSharePhrase shareItem) {
					checkParent = null;
				}

				@Override
				public void onError(com.taobao.ishopping.thirdparty.clipboardshare.bean.TaoPasswordSharePhrase shareItem) {
					checkParent = null;
				}

			};
			
			// Cleared before the request is made; only onSuccess sets it again.
			checkParent = null;
			taoPasswordUtils.checkTaoPasswordWithShareContent(content, callback);
		}
    }

	public static void share(BaseActivity context, TaoPasswordItem item, String source) {
		
		if(context == null || item == null){
			return;
		}
		
		
		TaoPasswordSharePhrase SharePhrase = new TaoPasswordSharePhrase();

		String shareContent = SharePhrase.shareTaoPasswordWithShareContent(context, item, new TaoPasswordListener() {
			
			@Override
			public void onSuccess() {
				LogTimber.d("shareTaoPasswordWithShareContent succeeds.");
			}
			
			@Override
			public void onFailed(String errMsg) {
				
			}
			
			@Override
			public void onCancel() {
				LogTimber.d("shareTaoPasswordWithShareContent cancels.");
			}
			
			@Override
			public void onDidCopied(String content, String validDate) {
				
				LogTimber.d("shareTaoPasswordWithShareContent onDidCopied.");
				
			}
			
			@Override
			public void onClick(TaoPasswordShareType type) {
				LogTimber.d("shareTaoPasswordWithShareContent onClick.");
			}
			
			@Override
			public void onFailedClicked(String content) {
				LogTimber.d("shareTaoPasswordWithShareContent onFailedClick.");
				
			}
		});

		
		if(shareContent != null){

			// Every occurrence of the app name string is replaced with the combined name.
			String newStr = shareContent.replace(IShoppingApplication.getGlobalApplication().getResources().getString(R.string.taobao_app), IShoppingApplication.getGlobalApplication().getResources().getString(R.string.taobao_app_or_ishopping_app));
			shareContent = newStr;
		}
		
		if(shareContent != null){
			TaoPasswordShareDialog dialog = new TaoPasswordShareDialog(context, shareContent, source);
			dialog.show();
		}
		else{
			// A null share text from TaoPasswordSharePhrase is treated as a failed generation.
			Toast.makeText(IShoppingApplication.getGlobalContext(), IShoppingApplication.getGlobalApplication().getResources().getString(R.string.taopassword_generation_failure),Toast.LENGTH_SHORT).show();
		}
		
	}

	private static String readFromClipboard() {
		ClipboardManager clip = (ClipboardManager) checkParent.getSystemService(Context.CLIPBOARD_SERVICE);
		String sContent = null;
		if(clip.hasPrimaryClip()){

			ClipData cd = clip.getPrimaryClip();

			int count = cd.getItemCount();
			if(count > 0){

				// Only the first item is read and its text is trimmed; null is returned when there
				// is no clip, no item or no text.
				ClipData.Item itemc = cd.getItemAt(0);
				
				if(itemc != null && itemc.getText() != null){

					sContent = itemc.getText().toString().trim();

				}

			}			

		}

		return sContent;
	}
    //清除剪切板
	private static void clearClipBoard(){
		try {

			ClipboardManager clip = (ClipboardManager) checkParent.getSystemService(Context.CLIPBOARD_SERVICE);

			if(clip.hasPrimaryClip()){

				ClipData cd = clip.getPrimaryClip();

				int count = cd.getItemCount();
				if(count > 0){

					// Overwrites the clip with a single space when it has at least one item;
					// errors are only logged.
					clip.setText(" ");

				}

			}			

		} catch (Exception e) {
			LogTimber.e(e.getMessage());
		}
	}
	private static boolean preCheckTaoPassword(String content)
	{
		boolean result = false;
		//根据确定的口令分隔符再继续判断是否是口令
		if(content == null || content.isEmpty()) return result;
		// Content passes only if it contains all three markers: the app name string, the password
		// string and the yuan sign. For example, text with "￥" but without the app name gives
		// false.
		String[] spectialKey = new String[]{IShoppingApplication.getGlobalApplication().getResources().getString(R.string.taobao_app), IShoppingApplication.getGlobalApplication().getResources().getString(R.string.taopassword), "￥"
		};
		
		for (String itemKey : spectialKey)
		{
			if(!content.contains(itemKey))
			{
				return result;
			}
		}
		
		result = true;
		return result;
	}
}
