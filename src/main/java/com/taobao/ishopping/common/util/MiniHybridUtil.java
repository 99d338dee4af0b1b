/*
 * Builds hybrid page URLs by appending ids to MiniConstants prefixes or filling its format
 * templates. Item and chat links fetch the ttid from AppInfoService through ModuleService on each
 * call.
 */
package com.taobao.ishopping.common.util;

import android.text.TextUtils;

import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.ModuleService;

public class MiniHybridUtil {

    public static String getPersonPageUrl(long uid) {
        return MiniConstants.H5_PAGE_PERSON_PAGE + String.valueOf(uid);
    }


    public static String getGroupPageUrl(long groupId) {
        return MiniConstants.H5_PAGE_GROUP + String.valueOf(groupId);
    }

    public static String getMyPageUrl() {
        return MiniConstants.H5_PAGE_MY;
    }



    public static String getItemUrl(long itemId, String orderMarker) {

        // When orderMarker is null or empty the shorter template is used, so no empty orderMarker
        // parameter appears.
        String ttid = ModuleService.getService(AppInfoService.class).getTTID();

        if (!TextUtils.isEmpty(orderMarker))
            return String.format(MiniConstants.H5_PAGE_TAOBAO_ITEM_ORDER_MARKER, itemId, ttid, orderMarker);
        return String.format(MiniConstants.H5_PAGE_TAOBAO_ITEM, itemId, ttid);
    }



    public static String getItemUrlChatParams(String conversationId) {
        String ttid = ModuleService.getService(AppInfoService.class).getTTID();
        // Returns only a query fragment starting with "&", to be appended to a URL that already
        // has a query string.
        return String.format("&ttid=%s&conversationId=%s", ttid, conversationId);
    }

    public static String getCommentUrl(long feedId) {
        // targetKey is the feed id followed by "_2", e.g. 15 gives "15_2"; the app id is a fixed
        // literal.
        return String.format(MiniConstants.H5_PAGE_COMMENT, "1100083", feedId + "_2");

    }

    public static String getFarwardUrl(long feedId, long userId) {
        return String.format(MiniConstants.H5_PAGE_FARWARD,
                feedId, userId);
    }


    public static String getSendGoodsUrl(String groupId) {
        return String.format(MiniConstants.H5_PAGE_SEND_GOODS,
                groupId);
    }
}
