/*
 * Reads plain text from the clipboard, looks for a password in it locally, and records in
 * SharedPreferences which items were already prompted. checkTaoPassword guards against empty text
 * and hands it to isHasTaoPassword. That method gets a password from TaoPasswordUtils, then checks
 * PasswordChecker's cache and the show-self-record flag to decide whether to return a result.
 * putHistory writes what isHistory and PasswordChecker.isValidCache later read back, keyed by
 * password or by url without its query string.
 */
package com.taobao.ishopping.thirdparty.clipboardshare.copy;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.taobao.ishopping.IShoppingApplication;
import com.taobao.ishopping.thirdparty.clipboardshare.business.TBShareUtils;
import com.taobao.ishopping.thirdparty.clipboardshare.business.TaoPasswordUtils;

public class ShareCopyItemChecker {

    @SuppressWarnings("unused")
	private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    @SuppressWarnings("unused")
	private static final String PASSWORD_NOTIFY_API = "com.taobao.redbull.contacts.pushtaopwdmsg";
    @SuppressWarnings("unused")
	private static final String TAG = "ShareCopyItemChecker";
    private static final String IS_SHOW_SELF_RECORD_KEY = "isShowSelfRecord";

    /**
     * 获取剪切板复制内容
     */
    public static String getClickBoardText(ClipboardManager clipboard_manager) {
        // Stays null when the manager is null, the clip is missing, its description lacks
        // text/plain, or it has no items. Any exception while reading, such as a first item
        // without text, is swallowed and also leaves null.
        String copy_text = null;

        if (null != clipboard_manager) {
            try {
                ClipData clip_data = clipboard_manager.getPrimaryClip();

                if (null != clip_data) {
                    ClipDescription clip_desciption = clip_data.getDescription();

                    if (null != clip_desciption &&
                            clip_desciption.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) &&
                            clip_data.getItemCount() >= 1) {
                        // 取出剪切板第一项
                        copy_text = clip_data.getItemAt(0).getText().toString();
                    }
                }
            } catch (Exception e) {
            	
            }
        }

        return copy_text;
    }

    public static TaoPasswordLocalFormatCheckResult checkTaoPassword(String copy_text) {
        // Empty or null text skips the lookup and returns null, the same result as text that holds
        // no password.
        TaoPasswordLocalFormatCheckResult taoPasswordLocalFormatCheckResult = null;

        if (!TextUtils.isEmpty(copy_text)) {
            taoPasswordLocalFormatCheckResult = isHasTaoPassword(copy_text);
        }

        return taoPasswordLocalFormatCheckResult;
    }

    /**
     * Value placed in format_type to mark a result as a password match.
     */
    public static String PASSWORD_TAO_PASSWORD = "PASSWORD_TAO_PASSWORD";

    /**
     * 	本地判断文本中是否有淘口令,
     * 	有且 (缓存已失效 或 需要弹出自己的提示) 时返回检查结果, 否则返回 null.
     */
    public static TaoPasswordLocalFormatCheckResult isHasTaoPassword(String copy_text) {
    	TaoPasswordLocalFormatCheckResult localFormatCheckResult = null;
        String password = TaoPasswordUtils.findPassword(copy_text);
        if (password != null && !TextUtils.isEmpty(password)) {
            boolean isShowSelfRecord = ShareCopyItemChecker.isShowSelfRecord();
            boolean isValid = PasswordChecker.isValidCache(password);
            // A result is made when the cache for this password has expired or is absent, or when
            // the self-record flag is on; since that flag defaults to true, by default each found
            // password yields a result.
            if (!isValid || isShowSelfRecord) {
                localFormatCheckResult = new TaoPasswordLocalFormatCheckResult();
                localFormatCheckResult.format_type = PASSWORD_TAO_PASSWORD;
                localFormatCheckResult.password = password;
                localFormatCheckResult.isValid = isValid;
                localFormatCheckResult.isShowSelfRecord = isShowSelfRecord;
            }
        }
        return localFormatCheckResult;
    }

    /**
     * 	通过url (去掉参数部分), 判断 SharedPreferences 里记录的值是否为 true,
     * 	为 true 表示这条 url 已经被提示过.
     */
    public static boolean isHistory(String url) {
        // Starts as true, so a missing application or an empty url counts as already prompted.
        boolean isHistory = true;
        if (IShoppingApplication.getGlobalApplication() != null && !TextUtils.isEmpty(url)) {
            int index = url.indexOf("?");
            // The query string is cut at the first ?, e.g. x/y?id=1 becomes x/y; no ?, or a ? at
            // index 0, keeps the whole url.
            String sub_url = index <= 0 ? url : url.substring(0, index);
            if (!TextUtils.isEmpty(sub_url)) {
                String value = TBShareUtils.get(IShoppingApplication.getGlobalApplication(), sub_url);
                // Only a stored true, in any letter case, counts as history, and a missing entry
                // gives false.
                isHistory = "true".equalsIgnoreCase(value) ? true : false;
            }
        }
        return isHistory;
    }

    /**
     * 	把 url 或 淘口令 写入到 SharedPreferences,
     * 	下次取回来就能知道是否已经提醒过.
     */
    public static void putHistory(ShareCopyItem shareCopyItem) {
        if (IShoppingApplication.getGlobalApplication() != null && shareCopyItem != null) {
            if (shareCopyItem.type == ShareCopyItem.ShareCopyItemType.Password) {	
            	//	是淘口令的话, 把 淘口令 做为 key, 有效期做为值存储进去.
                if (!TextUtils.isEmpty(shareCopyItem.validDate) && !TextUtils.isEmpty(shareCopyItem.password)) {
                    // Arguments go value first, then key, the same order as the url branch, where
                    // the constant true is the value isHistory compares. Here validDate is the
                    // value, which isValidCache parses as milliseconds.
                    TBShareUtils.put(IShoppingApplication.getGlobalApplication(), shareCopyItem.validDate, shareCopyItem.password);
                }
            } 
            else {
            	//	用 url (去掉参数部分) 作为 key 存储进去
                if (!TextUtils.isEmpty(shareCopyItem.url)) {
                    int index = shareCopyItem.url.indexOf("?");
                    TBShareUtils.put(IShoppingApplication.getGlobalApplication(), "true",
                            index <= 0 ? shareCopyItem.url : shareCopyItem.url.substring(0, index));
                }
            }
        }
    }

    /**
     * 	是否弹出自己的提示, 从 SharedPreferences 中读取, 默认为 true
     */
    public static boolean isShowSelfRecord() {
        return PreferenceManager.getDefaultSharedPreferences(IShoppingApplication.getGlobalApplication()).getBoolean(IS_SHOW_SELF_RECORD_KEY, true);
    }

    /**
     * 	修改是否弹出自己的提示
     */
    public static void setShowSelfRecord(boolean isShowSelfRecord) {
        // apply writes asynchronously, so a later read in this process sees the new value at once
        // while the disk write may still be pending.
        PreferenceManager.getDefaultSharedPreferences(IShoppingApplication.getGlobalApplication()).edit().putBoolean(IS_SHOW_SELF_RECORD_KEY, isShowSelfRecord).apply();
    }
}
