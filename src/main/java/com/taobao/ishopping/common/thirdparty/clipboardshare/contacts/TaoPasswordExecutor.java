package com.taobao.ishopping.common.thirdparty.clipboardshare.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.ishopping.common.R;
import com.taobao.ishopping.common.thirdparty.clipboardshare.business.TBShareUtils;

import java.security.SecureRandom;

/**
 * Makes the share code of an item: a new code framed by "￥" (see ClipUrlWatcherControl), in a
 * text that names the app, valid for seven days. A code copied by this app is remembered until it
 * expires, so the clipboard check doesn't offer the user's own code back to them.
 */
public class TaoPasswordExecutor {
    private static final String CODE_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final long VALID_MILLIS = 7L * 24 * 60 * 60 * 1000;
    private static final SecureRandom sRandom = new SecureRandom();

    private String mPassword;
    private String mCode;
    private String mValidDate;

    public void share(Context context, TaoPasswordShareType shareType, String packageName, TaoPasswordItem item,
                      TaoPasswordListener listener) {
        mPassword = null;
        if (context == null || item == null || TextUtils.isEmpty(item.url)) {
            if (listener != null) {
                listener.onFailed("内容 or 链接 为空");
            }
            return;
        }
        StringBuilder code = new StringBuilder("￥");
        for (int i = 0; i < 11; i++) {
            code.append(CODE_CHARS.charAt(sRandom.nextInt(CODE_CHARS.length())));
        }
        mCode = code.append('￥').toString();
        mValidDate = String.valueOf(System.currentTimeMillis() + VALID_MILLIS);
        mPassword = context.getString(R.string.taopassword_share_format, item.text == null ? "" : item.text, item.url,
                mCode, context.getString(R.string.taobao_app));
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public String getPassword() {
        return mPassword;
    }

    public String getValidDate() {
        return mValidDate;
    }

    public void copy2App(Context context, String text, String validDate, TaoPasswordListener listener) {
        if (mCode != null && !TextUtils.isEmpty(validDate)) {
            TBShareUtils.put(context, validDate, mCode);
        }
        if (listener != null) {
            listener.onDidCopied(text, validDate);
        }
    }
}
