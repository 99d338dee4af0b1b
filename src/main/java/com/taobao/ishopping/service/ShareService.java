/*
 * Declares a share action started from an Activity with a map of string info; the constants name
 * share fields such as title, text, image and url, and a source field with the value detail.
 */
package com.taobao.ishopping.service;

import android.app.Activity;

import java.util.Map;

/**
 * 分享服务
 *
 */
public interface ShareService {

    public static final String SHARE_FROM = "share_from";
    public static final String SHARE_FROM_DETAIL = "detail";

    public static final String SHARE_TITLE = "title";
    public static final String SHARE_TEXT = "text";
    public static final String SHARE_IMAGE = "image";
    public static final String SHARE_URL = "url";
    public static final String SHARE_UID = "uid";
    public static final String SHARE_SID = "sid";
    public static final String SHARE_FORWARD_URL = "forwardUrl";

    public void show(Activity activity, Map<String, String> info);
}
