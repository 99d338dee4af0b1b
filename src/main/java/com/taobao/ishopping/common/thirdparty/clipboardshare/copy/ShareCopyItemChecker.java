/*
 * Pulls the first plain-text item off the clipboard, extracts a password from it through
 * TaoPasswordUtils, and builds a TaoPasswordLocalFormatCheckResult when PasswordChecker's cache
 * calls that password invalid or the self-record preference is on. checkTaoPassword screens out
 * empty text before isHasTaoPassword runs. Separately, putHistory writes items through
 * TBShareUtils and isHistory reads URLs back; both cut a URL at its first '?', so query strings do
 * not change the lookup.
 */
package com.taobao.ishopping.common.thirdparty.clipboardshare.copy;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.thirdparty.clipboardshare.business.TBShareUtils;
import com.taobao.ishopping.common.thirdparty.clipboardshare.business.TaoPasswordUtils;

public class ShareCopyItemChecker {
	
	private static final String TAG = "ShareCopyItemChecker";
	private static final String PASSWORD_NOTIFY_API = "com.taobao.redbull.contacts.pushtaopwdmsg";
	private static final String IS_SHOW_SELF_RECORD_KEY = "isShowSelfRecord";
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";

	public static String PASSWORD_TAO_PASSWORD = "PASSWORD_TAO_PASSWORD";

	/**
	 * Returns null for a null manager, a missing clip, a clip without the plain-text MIME type, or
	 * a clip with no items. Any exception also yields null, for example when the first item has no
	 * text.
	 */
	public static String getClickBoardText(android.content.ClipboardManager cm) {
		String strAllText = null;
		try {
			if (cm != null) {
				ClipData clip = cm.getPrimaryClip();
				if (clip == null) {
					return null;
				}

				ClipDescription description = clip.getDescription();
				if (description == null
						|| !description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
					return null;
				}

				if (clip.getItemCount() < 1) {
					return null;
				}

				strAllText = clip.getItemAt(0).getText().toString();
			}
		} catch (Exception e) {
			return null;
		}
		return strAllText;
	}

	public static TaoPasswordLocalFormatCheckResult checkTaoPassword(String copy_text) {
		if (TextUtils.isEmpty(copy_text)) {
			return null;
		}

		return isHasTaoPassword(copy_text);

	}

	/**
	 * A result comes back only when the password is not valid in PasswordChecker's cache or the
	 * self-record preference is true. A valid cached password with the preference off gives null.
	 */
	public static TaoPasswordLocalFormatCheckResult isHasTaoPassword(
			final String item_text) {
		final String password = TaoPasswordUtils.findPassword(item_text);
		if (password == null || TextUtils.isEmpty(password)) {
			return null;
		}

		boolean isShowSelfRecord = isShowSelfRecord();
		boolean isValid = PasswordChecker.isValidCache(password);
		if (!isValid || isShowSelfRecord) {
			TaoPasswordLocalFormatCheckResult result = new TaoPasswordLocalFormatCheckResult();

			result.format_type = PASSWORD_TAO_PASSWORD;
			result.password = password;
			result.isValid = isValid;
			result.isShowSelfRecord = isShowSelfRecord;

			return result;
		}

		return null;
	}

	public static boolean isHistory(String url) {
		// Starts at true, so a missing application or an empty URL counts as history.
		boolean ret = true;
		if (IShoppingApplication.getApplication() != null && !TextUtils.isEmpty(url)) {
			int idx = url.indexOf("?");
			String shortUrl;
			if (idx <= 0) {
				shortUrl = url;
			} else {
				shortUrl = url.substring(0, idx);
			}
			if (TextUtils.isEmpty(shortUrl) || !"true".equalsIgnoreCase(
					TBShareUtils.get(IShoppingApplication.getApplication(), shortUrl))) {
				ret = false;
			}
		}
		return ret;
	}

	public static void putHistory(ShareCopyItem item) {
		if (IShoppingApplication.getApplication() == null || item == null) {
			return;
		}
		// Password items are stored from validDate and password and need both to be non-empty.
		// Other items store "true" with the URL cut at its first '?'.
		if (item.type == ShareCopyItem.ShareCopyItemType.Password) {
			if (!TextUtils.isEmpty(item.validDate) && !TextUtils.isEmpty(item.password)) {
				TBShareUtils.put(IShoppingApplication.getApplication(), item.validDate, item.password);
			}
		} else {
			if (!TextUtils.isEmpty(item.url)) {
				int idx = item.url.indexOf("?");
				TBShareUtils.put(IShoppingApplication.getApplication(), "true",
						idx <= 0 ? item.url : item.url.substring(0, idx));
			}
		}
	}

	/**
	 * Reads the default shared preferences of the application and defaults to true when the key
	 * was never written.
	 */
	public static boolean isShowSelfRecord() {
		return PreferenceManager.getDefaultSharedPreferences(IShoppingApplication.getApplication()).getBoolean(IS_SHOW_SELF_RECORD_KEY, true);
	}

	public static void setShowSelfRecord(boolean isShowSelfRecord) {
		PreferenceManager.getDefaultSharedPreferences(IShoppingApplication.getApplication()).edit().putBoolean(IS_SHOW_SELF_RECORD_KEY, isShowSelfRecord).apply();
	}
}
