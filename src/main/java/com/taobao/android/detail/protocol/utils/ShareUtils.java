/*
 * Passes sharing and clipboard requests straight to the share adapter from DetailAdapterManager.
 * The adapter is looked up on each call, and no argument is checked here, so handling of null or
 * empty values is left to the adapter.
 */
package com.taobao.android.detail.protocol.utils;

import android.app.Activity;
import android.content.Context;

import com.taobao.android.detail.protocol.adapter.DetailAdapterManager;

import java.util.HashMap;

public class ShareUtils {
    public static void shareItem(Activity act, String objId, String title, String imgUrl, String jumpUrl) {
        DetailAdapterManager.getShareAdapter().shareItem(act, objId, title, imgUrl, jumpUrl);
    }

    /**
     * extParams is forwarded as-is to the adapter's six-argument shareItem, and this class never
     * reads or alters it.
     */
    public static void shareItem(Activity act, String objId, String title, String imgUrl, String jumpUrl,
                                 HashMap<String, String> extParams) {
        DetailAdapterManager.getShareAdapter().shareItem(act, objId, title, imgUrl, jumpUrl, extParams);
    }

    /**
     * content and tips pass through unchanged, and what the user sees is decided by the adapter.
     */
    public static void copyToClipBoard(Context context, String content, String tips) {
        DetailAdapterManager.getShareAdapter().copyToClipBoard(context, content, tips);
    }
}
