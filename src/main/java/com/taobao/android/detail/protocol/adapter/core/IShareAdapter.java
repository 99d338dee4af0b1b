/*
 * Host sharing of an item (id, title, image, target URL) from an activity, plus copying text to
 * the clipboard with a tip.
 */
package com.taobao.android.detail.protocol.adapter.core;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * 宿主分享，由宿主实现并设置到 DetailAdapterManager
 */
public interface IShareAdapter {

    void shareItem(Activity act, String objId, String title, String imgUrl, String jumpUrl);

    /**
     * Same as the five-argument form, with extra key-value parameters for the host.
     */
    void shareItem(Activity act, String objId, String title, String imgUrl, String jumpUrl, HashMap<String, String> extParams);

    void copyToClipBoard(Context context, String content, String tips);
}
