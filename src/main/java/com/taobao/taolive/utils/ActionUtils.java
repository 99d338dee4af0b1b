/*
 * Builds the web-page URLs used by live features and opens them through Nav from a given Activity,
 * or hands a live page's share data to the registered share adapter. The URL helpers only join
 * strings. shareLive calls getLiveUrl, and the navigation helpers either read the logged-in user
 * id or attach extras before routing.
 */
package com.taobao.taolive.utils;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.android.nav.Nav;
import com.taobao.login4android.Login;
import com.taobao.taolive.adapter.TbLiveAdapterManager;
import com.ut.share.business.ShareContent;
import com.ut.share.business.WWMessageType;

public class ActionUtils {
    /**
     * The ids are joined without encoding, so topicId "7" and liveType "1" give the base page
     * followed by ?id=7&livetype=1&type=508.
     */
    public static String getLiveUrl(String topicId, String liveType) {
        return "http://event.mobile.example/act/talent/live.html?id=" + topicId
                + "&livetype=" + liveType + "&type=508";
    }

    public static String getHeadImageUrl(long userId) {
        return "http://avatar.cdn.example/avatar/getAvatar.do?userId="
                + userId + "&width=60&height=60&type=sns";
    }

    public static void gotoTagActivity(Activity act, String tag) {
        final String TAG_URL = "http://h5.mobile.example/live/tag.html?tag=";
        StringBuilder sb = new StringBuilder(TAG_URL);
        sb.append(tag);
        Nav.from(act).toUri(sb.toString());
    }

    public static void gotoMyActivity(Activity act) {
        final String MY_ACTIVITY_URL = "http://h5.mobile.example/daren/home.html?userId=";
        StringBuilder sb = new StringBuilder(MY_ACTIVITY_URL);
        // The target page is keyed by the user id that Login reports at call time.
        sb.append(Login.getUserId());
        Nav.from(act).toUri(sb.toString());
    }

    public static void shareLive(Activity activity, String coverImageUrl, String id,
                                 String liveType, String title) {
        ShareContent shareContent = new ShareContent();
        shareContent.businessId = "4";
        shareContent.title = "我刚刚分享了一场达人直播";
        shareContent.description = title;
        shareContent.imageUrl = coverImageUrl;
        shareContent.shareScene = "talent";
        shareContent.url = getLiveUrl(id, liveType);
        shareContent.wwMsgType = WWMessageType.WWMessageTypeDefault;
        // Only the title, description, image and live URL reach the adapter; with no adapter
        // registered the call does nothing.
        if (TbLiveAdapterManager.getShareAdapter() != null) {
            TbLiveAdapterManager.getShareAdapter().shareItem(activity, shareContent.title, shareContent.description, shareContent.imageUrl, shareContent.url);
        }
    }

    public static void addToCart(Activity activity, int requestCode, long itemId) {
        final String ADD_TO_CART_URL = "http://a.mobile.example/sku";
        final String URL_SUFFIX = ".htm";
        StringBuilder sb = new StringBuilder(ADD_TO_CART_URL);
        // An itemId of 123 yields the base path followed by 123.htm.
        sb.append(itemId);
        sb.append(URL_SUFFIX);
        Bundle bundle = new Bundle();
        // 只出现添加到购物车按钮
        bundle.putString("bottom_bar_style", "bottombar_style_addcartonly");
        // forResult makes the opened page report back to the caller's onActivityResult under
        // requestCode.
        Nav.from(activity).forResult(requestCode).withExtras(bundle).toUri(sb.toString());
    }
}
