/*
 * Collects app-wide constant values: preference file and key names, content type codes,
 * share-target package names and app identifiers, H5 page address templates, detail parameter
 * keys, module ids, and time and text limits. Most H5 addresses are built once, when the class is
 * first initialized, from a base URL that the module service's environment URL service supplies.
 * The environment in effect at that moment therefore stays fixed in them for the rest of the
 * process. Other addresses are hard-coded or come from the environment switch. Several templates
 * carry %s, %d or {0} placeholders that callers must fill before use.
 */
package com.taobao.ishopping.common.util;

import com.taobao.ishopping.common.envconfig.EnvSwitchUrl;
import com.taobao.ishopping.service.EnvUrlService;
import com.taobao.ishopping.service.ModuleService;

public class Constants {

    public static final String APP_NAME = "guang";

    public static final String APP_PREFS_NAME = "ishoppingSpPrefsFile";

    public static final String APP_WELCOME_PATH = "welcomepath";
    public static final String APP_FIRST_RUN = "firstRun";


    public static final int STYPE_GOODS_NORMAL = 1;//普通好物
    public static final int STYPE_GOODS_STRATEGY = 2;//攻略
    public static final int STYPE_GOODS_PAIR = 3;//搭配

    /**
     * Groups package names of messaging apps, per-platform app identifiers and two short string
     * codes used for sharing.
     */
    public static class TaoPassword {

        public static final String SELROVEL_APPID = "YOUR_SELROVEL_APP_ID";
        public static final String SELROVEL_SECRETID = "YOUR_SELROVEL_SECRET";
        public static final String WEIXIN_PACKAGE = "com.tencent.mm";
        public static final String WEIBO_PACKAGE = "com.sina.weibo";
        public static final String QQ_PACKAGE = "com.tencent.mobileqq";
        public static final String WEIXIN_APPID = "YOUR_WEIXIN_APP_ID";
        public static final String QQ_APPID = "YOUR_QQ_APP_ID";
        public static final String WANGXIN_APPID = "YOUR_WANGXIN_APP_ID";

        public static final String TAO_CODE_WEIXI = "weixi";
        public static final String TAO_CODE_QQ = "qq";
    }


    /**
     * Joins the environment URL with the "guang" segment through MiniCommonUtil.getPathUrl. It
     * must stay above the constants that use it: they name it as Constants.H5_BASE_URL, so a
     * forward reference would compile and they would read null, giving addresses that start with
     * "null/".
     */
    private static final String H5_BASE_URL = MiniCommonUtil.getPathUrl(ModuleService.getService(EnvUrlService.class).getUrl(), "guang");
    public static final String H5_PAGE_TAB_PUBLISH = Constants.H5_BASE_URL + "/publish.html?hide=true";
    public static final String H5_PAGE_TAB_GROUP = Constants.H5_BASE_URL + "/group_feed.html?hide=true";
    public static final String H5_PAGE_MY = Constants.H5_BASE_URL + "/my.html?hide=true";
    /**
     * Built from the environment switch's current URL with its own path rather than from
     * H5_BASE_URL.
     */
    public static final String H5_PAGE_TAB_EXPLORE = EnvSwitchUrl.ENV_SWITCH_URL.getUrl() + "/app/guang/www/explore.html";

    public static final String H5_PAGE_STREET = Constants.H5_BASE_URL + "/street.html?hide=true";

    /**
     * Ends with "gId=", so callers append the group id by concatenation instead of formatting; the
     * person page below works the same way with "uId=".
     */
    public static final String H5_PAGE_GROUP = Constants.H5_BASE_URL + "/group.html?hide=true&gId=";

    /**
     * Same page as the notify address; only the category value differs, 1 here and 2 there.
     */
    public static final String H5_PAGE_MESSAGE = Constants.H5_BASE_URL + "/msg.html?notab=1&category=1";
    public static final String H5_PAGE_NOTIFY = Constants.H5_BASE_URL + "/msg.html?notab=1&category=2";

    public static final String H5_PAGE_FIND = Constants.H5_BASE_URL + "/find.html";

    /**
     * Both slots are %s, so String.format(H5_PAGE_COMMENT, "a", "k") ends in
     * "appId=a&targetKey=k".
     */
    public static final String H5_PAGE_COMMENT = Constants.H5_BASE_URL + "/comment.html?appId=%s&targetKey=%s";
    /**
     * The %d slots need integral arguments; String.format(H5_PAGE_FARWARD, 12L, 34L) ends in
     * "sId=12&uId=34", while a String argument throws IllegalFormatConversionException.
     */
    public static final String H5_PAGE_FARWARD = Constants.H5_BASE_URL + "/app_album.html?hide=true&sId=%d&uId=%d";
    public static final String H5_PAGE_SEND_GOODS = Constants.H5_BASE_URL + "/app_selectitem.html?groupId=%s";

    /**
     * Takes its host from the switch's getOnline() rather than getUrl(), and needs a number for id
     * and a string for ttid.
     */
    public static final String H5_PAGE_TAOBAO_ITEM = EnvSwitchUrl.ENV_SWITCH_URL.getOnline() + "/awp/core/detail.htm?hide=true&id=%d&ttid=%s";
    /**
     * Same as the item address plus a third %s argument for orderMarker.
     */
    public static final String H5_PAGE_TAOBAO_ITEM_ORDER_MARKER = EnvSwitchUrl.ENV_SWITCH_URL.getOnline() + "/awp/core/detail.htm?hide=true&id=%d&ttid=%s&orderMarker=%s";

    public static final String H5_PAGE_SELECT_BAOBEI = Constants.H5_BASE_URL + "/app_selectitem.html?fromPub=true";
    public static final String H5_PAGE_SELECT_GROUP = Constants.H5_BASE_URL + "/my_groups.html";
    public static final String H5_PAGE_PERSON_PAGE = Constants.H5_BASE_URL + "/i.html?hide=true&uId=";

    public static final String SERVICE_RESOURCE_LOCATOR = "service_resource_locator";

    /**
     * {0} is MessageFormat syntax, which String.format leaves untouched; MessageFormat groups
     * numbers, so a Long of 1234567 becomes "1,234,567" unless passed as a string.
     */
    public static final String USER_ICON_URL = "https://wwc.alicdn.com//avatar/getAvatar.do?userId={0}&width=100&height=100&type=sns";


    //native详情地址
    public static final String NATIVE_DETAIL_PAGE_URL = "https://h5.m.taobao.com/guang/item.html?sId=%d&uId=%d&gId=%d&itemid=%s&picIndex=%d&type=%d";

    //native分享落地页
    public static final String NATIVE_SHARE_SESSION_URL = Constants.H5_BASE_URL + "/share_session.html?title=%s&text=%s&image=%s&url=%s";

    //group群聊界面
    public static final String GROUP_CHAT_URL = "https://h5.m.taobao.com/guang/group_chat.html?conversationId=";

    //大淘宝家聊天列表
    public static final String CHAT_LIST_URL = "https://h5.m.taobao.com/guang/chat_list.html";

    //扫码打开h5界面
    public static final String SCAN_URL = "https://h5.m.taobao.com/guang/scan.html";

    //详情浮层级别
    public static final String DETAIL_PARAM_UID = "uId";
    /**
     * These keys match the query names in the native detail address template, so values read from
     * that address can be looked up by them.
     */
    public static final String DETAIL_PARAM_GID = "gId";
    public static final String DETAIL_PARAM_SID = "sId";
    public static final String DETAIL_PARAM_PIC_INDEX = "picIndex";
    public static final String DETAIL_PARAM_ITEMIDS = "itemid";
    public static final String DETAIL_PARAM_TYPE = "type";


    //转发广场  商品详情地址
    public static final String H5_PAGE_DETAIL_INFO = "https://h5.m.taobao.com/app/guang/www/app_detail.html";


    //moduleID
    public static final int MODULE_ID_APP_BASE = 0;
    /**
     * Module ids run consecutively from 0 to 6.
     */
    public static final int MODULE_ID_COMMON = 1;
    public static final int MODULE_ID_CHAT = 2;
    public static final int MODULE_ID_DETAIL = 3;
    public static final int MODULE_ID_LIVE = 4;
    public static final int MODULE_ID_MAIN = 5;
    public static final int MODULE_ID_PUBLISH = 6;

    //聊天conversationId
    public static final String INTENT_CONVERSATION_ID_KEY = "conversationId";

    //录音时间界限
    public static final int LEAST_RECORD_TIME = 1000;
    /**
     * This limit is in seconds, while the lower limit above is in milliseconds: 60 seconds is
     * 60000 ms against a minimum of 1000 ms.
     */
    public static final int RECORD_MAX_SECOND = 60;

    //发广场的字数限制
    public static final int TEXT_AT_MOST_CHAR = 1000;


    //启动时展示广告图的持续时间, 2s
    public static final int SPLASH_MILLISECONDS = 2000;

    public static final int BASE_WIDTH = 750;


}
