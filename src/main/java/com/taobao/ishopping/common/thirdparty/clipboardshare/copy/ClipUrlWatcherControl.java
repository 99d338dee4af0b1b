package com.taobao.ishopping.common.thirdparty.clipboardshare.copy;

import android.content.ClipboardManager;
import android.content.Context;

import com.taobao.ishopping.common.IShoppingApplication;

/**
 * Where the share-code checks read the clipboard, and the patterns a share code in copied text has
 * (patterns joined by ";;;;;", tried in order): the code is framed by full-width "￥" signs.
 */
public class ClipUrlWatcherControl {
    public static final String PASSWORD_REGX = "￥[0-9A-Za-z]{8,16}￥";

    private static ClipUrlWatcherControl sInstance;

    public static synchronized ClipUrlWatcherControl instance() {
        if (sInstance == null) {
            sInstance = new ClipUrlWatcherControl();
        }
        return sInstance;
    }

    public String getPasswordRegx() {
        return PASSWORD_REGX;
    }

    public ClipboardManager getClipboard() {
        return (ClipboardManager) IShoppingApplication.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
