/*
 * Builds the URLs of in-app web pages from ids, and opens a given URL in the hybrid web view page
 * with the default toolbar and the app name as title. getItemUrl and getItemUrlChatParams add the
 * TTID, which they fetch from AppInfoService through a ModuleService lookup on every call.
 * getShareSessionUrl fills Constants.NATIVE_SHARE_SESSION_URL with HexUtil-encoded values.
 */
package com.taobao.ishopping.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.ishopping.common.R;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.ishopping.service.AppInfoService;
import com.taobao.ishopping.service.ModuleService;

public class HybridUtil {

    /**
     * Delegates with newTask false, so no extra intent flags are added.
     */
    public static void gotoHybridWebviewDefault(Context context,String url) {
        gotoHybridWebviewDefault(context,url,false);
    }

    public static void gotoHybridWebviewDefault(Context context,String url,boolean newTask) {
        // A null or empty url does nothing. Otherwise the url is passed through urlAddHttp first
        // and then HexUtil-encoded before being handed to the page request.
        if(!TextUtils.isEmpty(url)) {
            url = MiniCommonUtil.urlAddHttp(url);
            NavHelper.HybridWebViewPage webViewPage = NavHelper.HybridWebViewPage.request(context, HexUtil.encode(url));
            webViewPage.optionParams(true, true, R.layout.common_toolbar_detail_default,
                                     context.getResources().getString(R.string.app_name));
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, which is what this option is for.
            if(newTask) {
                webViewPage.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            webViewPage.start();
        }
    }

    /**
     * 个人主页URL
     *
     * @param userId 被访问者ID
     * @return
     */
    public static String getPersonPageUrl(long userId) {
        // The id is appended in decimal, so 123 gives a URL ending in "uId=123".
        String url = "https://h5.m.taobao.com/guang/i.html?hide=true&uId=";
        url = url + String.valueOf(userId);
        	
        return url;
    }

    /** 组信息URL
     * @param groupId 组Id
     * @return
     */
    public static String getGroupPageUrl(long groupId) {
        String url = "https://h5.m.taobao.com/guang/group.html?hide=true&gId=";
        url = url + String.valueOf(groupId);
        	
        return url;
    }

    public static String getMyPageUrl() {
        String url = "https://h5.m.taobao.com/guang/my.html?hide=true";
        return url;
    }

    /**
     * 获取商品详情页面URL
     *
     * @param itemId
     * @return
     */
    public static String getItemUrl(long itemId, String orderMarker) {
        // When orderMarker is empty, the orderMarker parameter is left out entirely; otherwise it
        // is inserted as is, without encoding. For example, id 42 gives "id=42".
        String ttid = ModuleService.getService(AppInfoService.class).getTTID();
        if(TextUtils.isEmpty(orderMarker)) {
            return String.format(
                "https://h5.m.taobao.com/awp/core/detail.htm?hide=true&id=%d&ttid=%s",
                itemId, ttid);
        }else{
            return String.format(
                "https://h5.m.taobao.com/awp/core/detail.htm?hide=true&id=%d&ttid=%s&orderMarker=%s",
                itemId,ttid,orderMarker);
        }

    }

    /**
     * 淘宝详情页点击聊天跳转chat页面
     *
     * @param conversationId
     * @return
     */
    public static String getItemUrlChatParams(String conversationId) {
        String ttid = ModuleService.getService(AppInfoService.class).getTTID();
        // Returns only a query fragment that starts with "&", meant to be appended to an existing
        // URL. A null conversationId is formatted as the text "null".
        return String.format("&ttid=%s&conversationId=%s", ttid, conversationId);
    }

    /**
     * 获取评论页面URL
     *
     * @param sId 分享ID
     * @return
     */
    public static String getCommentUrl(long sId) {
        // The target key is the share id followed by "_2", so 15 gives "15_2". The appId value is
        // fixed.
        String topic = sId + "_2";
        return String.format("https://h5.m.taobao.com/guang/comment.html?appId=%s&targetKey=%s",
                             "1100083", topic);
    }

    /**
     * 获取转发URL
     *
     * @param sId
     * @param userId
     * @return
     */
    public static String getFarwardUrl(long sId, long userId) {
        // Both ids are inserted in decimal without encoding.
        return String.format("https://h5.m.taobao.com/guang/app_album.html?hide=true&sId=%d&uId=%d", sId,
                             userId);
    }


    /***
     *获取选择发送商品页面URL
     * @param groupId
     * @return
     */
    public static String getSendGoodsUrl(String groupId){
        // groupId is inserted as is; null becomes the text "null".
        return String.format("https://h5.m.taobao.com/guang/app_selectitem.html?groupId=%s",groupId);
    }


    /**
     * 获取详情页面URL
     *
     * @param sId
     * @param uId
     * @param gId
     * @param itemids
     * @param picIndex
     * @param type
     * @return
     */
    public static String getDetailUrl(long sId, long uId, long gId, String itemids, int picIndex, int type) {


        // Without this, a null itemids would be formatted as "itemid=null" instead of an empty
        // value.
        if (itemids == null) {
            itemids = "";
        }
        return String.format(
            "https://h5.m.taobao.com/guang/item.html?sId=%d&uId=%d&gId=%d&itemid=%s&picIndex=%d&type=%d",
            sId, uId, gId, itemids, picIndex, type);
    }

    /**
     * 获取原生分享态URL
     *
     * @param title
     * @param text
     * @param imageUrl
     * @param url
     * @return
     */
    public static String getShareSessionUrl(String title, String text, String imageUrl, String url) {
        // A null argument becomes an empty string; any other value is HexUtil-encoded. The
        // template must take four string arguments, in the order title, text, image URL, URL.
        if(title == null) title = "";
        else title = HexUtil.encode(title);
        if(text == null) text = "";
        else text = HexUtil.encode(text);
        if(imageUrl == null) imageUrl = "";
        else imageUrl = HexUtil.encode(imageUrl);
        if(url == null) url = "";
        else url = HexUtil.encode(url);
        return String.format(Constants.NATIVE_SHARE_SESSION_URL, title, text, imageUrl, url);
    }
}
