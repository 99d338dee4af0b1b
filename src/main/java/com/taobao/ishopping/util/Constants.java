/*
 * Holds app-wide constants: preference file and keys, sharing extras, package names, recording and
 * text limits, and H5 page URLs. Most H5 URLs are built once, at class initialization, from
 * EnvSwitchUrl.ENV_SWITCH_URL. So the environment base in effect when this class first loads is
 * fixed into every such constant, and switching environments later leaves them unchanged. Some
 * URLs carry String.format placeholders to fill, and others end with an open query parameter to
 * which a value is appended.
 */
package com.taobao.ishopping.util;

import com.taobao.ishopping.biz.mtop.envconfig.EnvSwitchUrl;

public class Constants {

    /**
     * app启动或者恢复时显示splash界面
     */
    public static final int SPLASH_MILLISECONDS = 2000;
    /**
     * app名称
     */
    public static final String APP_NAME = "guang";

    /**
     * app偏好设置文件名
     */
    public static final String APP_PREFS_NAME = "ishoppingSpPrefsFile";

    /**
     * APP是否第一次使用
     */
    public static final String APP_FIRST_RUN = "firstRun";

    public static final String APP_WELCOME_PATH = "welcomepath";

    /**
     * 人民币符号
     */
    public static final String RMB_SYMBOL = "￥";

    /**
     * The three STYPE values are distinct ints, so code can tell the publish types apart by
     * comparing them.
     */
    public static final int STYPE_GOODS_NORMAL = 1;//pub 宝贝
    public static final int STYPE_GOODS_STRATEGY = 2;//pub 逛商场
    public static final int STYPE_GOODS_PAIR = 3;//pub 搭配

    /**
     * 分享的图片
     */
    public static final String SHARE_IMAGE = "image";
    /**
     * 分享的标题
     */
    public static final String SHARE_TITLE = "title";
    /**
     * 分享的文本
     */
    public static final String SHARE_TEXT = "text";

    /**
     * 来源
     */
    public static final String SHARE_FROM = "share_from";
    /**
     * 来源"宝贝详情"
     */
    public static final String SHARE_FROM_DETAIL = "detail";
    /**
     * 分享的链接
     */
    public static final String SHARE_URL = "url";
    /**
     * SHARE_SID and SHARE_UID join the SHARE_* keys as extras for the share flow.
     */
    public static final String SHARE_SID = "sid";
    public static final String SHARE_UID = "uid";

    public static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /**
     * The TAO_CODE_* tags sit next to the package names they pair with.
     */
    public static final String TAO_CODE_WEIXI = "weixi";

    public static final String WEIBO_PACKAGE = "com.sina.weibo";


    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static final String TAO_CODE_QQ = "qq";


    /****** 语音记录的最小值 ******/
    public static final int LEAST_RECORD_TIME = 1000;

    /****** 语音记录的最大值，单位秒 ******/
    public static final int RECORD_MAX_SECOND = 60;

    /****** 浏览图片ExtraKey ******/
    public static final String PREVIEW_PIC_CURRENT_INDEX_KEY = "currentIndex";
    /**
     * PREVIEW_PIC_CURRENT_INDEX_KEY and this key together carry the picture list and the starting
     * position to the image browser.
     */
    public static final String PREVIEW_PIC_URL_KEY = "picUrls";

    /****** 图片浏览类型 ******/
    public static final int IMAGESHOWER_DETAIL = 1;
    public static final String IMAGESHOWER_SOURCE = "imageshower_source";

    /****** 串门的延迟 ******/
    public static final int STREET_PLAY_DELAY = 3000;

    /****** 文本最大字数 ******/
    public static final int TEXT_AT_MOST_CHAR = 1000;
    /****** Activity之间传值的key ******/
    public static final String INTENT_CONVERSATION_ID_KEY = "conversationId";

    /****** 群聊天的URL ******/
    public static final String GROUP_CHAT_URL = "https://h5.m.taobao.com/guang/group_chat.html?conversationId=";
    /**
     * {0} is a MessageFormat placeholder for the user id, so fill it with MessageFormat.format and
     * not String.format.
     */
    public static final String USER_ICON_URL = "https://wwc.alicdn.com//avatar/getAvatar.do?userId={0}&width=100&height=100&type=sns";

    public static final String SERVICE_RESOURCE_LOCATOR = "service_resource_locator";

    public static final int BASE_WIDTH = 750;

    /**
     * The value is computed when the class loads, from the base URL that getUrl(APP_NAME) returns
     * at that moment.
     */
    public static final String H5_PAGE_TAB_PUBLISH = EnvSwitchUrl.ENV_SWITCH_URL.getUrl(APP_NAME) + "/publish.html?hide=true";

    public static final String H5_PAGE_TAB_GROUP = EnvSwitchUrl.ENV_SWITCH_URL.getUrl(APP_NAME) + "/group_feed.html?hide=true";

    public static final String H5_PAGE_MY = EnvSwitchUrl.ENV_SWITCH_URL.getUrl(APP_NAME) + "/my.html?hide=true";

    /**
     * Unlike its neighbours, this one calls getUrl() without the app name and appends a longer
     * path.
     */
    public static final String H5_PAGE_TAB_EXPLORE = EnvSwitchUrl.ENV_SWITCH_URL.getUrl() + "/app/guang/www/explore.html";

    public static final String H5_PAGE_STREET = EnvSwitchUrl.ENV_SWITCH_URL.getUrl(APP_NAME) + "/street.html?hide=true";

    /**
     * Ends with "gId=", so the group id is concatenated directly after it.
     */
    public static final String H5_PAGE_GROUP = EnvSwitchUrl.ENV_SWITCH_URL.getUrl(APP_NAME) + "/group.html?hide=true&gId=";

    public static final String H5_PAGE_FIND = EnvSwitchUrl.ENV_SWITCH_URL.getUrl(APP_NAME) + "/find.html";

    /**
     * Two %s slots, filled in order as appId then targetKey through String.format.
     */
    public static final String H5_PAGE_COMMENT = EnvSwitchUrl.ENV_SWITCH_URL.getUrl(APP_NAME) + "/comment.html?appId=%s&targetKey=%s";

    /**
     * Both slots are %d, so they need integer arguments; passing a String makes String.format
     * throw IllegalFormatConversionException.
     */
    public static final String H5_PAGE_FARWARD = EnvSwitchUrl.ENV_SWITCH_URL.getUrl(APP_NAME) + "/app_album.html?hide=true&sId=%d&uId=%d";

    public static final String H5_PAGE_SEND_GOODS = EnvSwitchUrl.ENV_SWITCH_URL.getUrl(APP_NAME) + "/app_selectitem.html?groupId=%s";

    /**
     * Takes its base from getOnline_2() and not from the app URL; fill it with a numeric item id
     * and a ttid string.
     */
    public static final String H5_PAGE_TAOBAO_ITEM = EnvSwitchUrl.ENV_SWITCH_URL.getOnline_2() + "/awp/core/detail.htm?hide=true&id=%d&ttid=%s";
    /**
     * Same as the item page, with a third %s slot for the order marker appended.
     */
    public static final String H5_PAGE_TAOBAO_ITEM_ORDER_MARKER = EnvSwitchUrl.ENV_SWITCH_URL.getOnline_2() + "/awp/core/detail.htm?hide=true&id=%d&ttid=%s&orderMarker=%s";

    public static final String H5_PAGE_SELECT_BAOBEI = EnvSwitchUrl.ENV_SWITCH_URL.getUrl(APP_NAME) + "/app_selectitem.html?fromPub=true";

    public static final String H5_PAGE_SELECT_GROUP = EnvSwitchUrl.ENV_SWITCH_URL.getUrl(APP_NAME) + "/my_groups.html";

    public static final String H5_PAGE_MESSAGE = EnvSwitchUrl.ENV_SWITCH_URL.getUrl(APP_NAME) + "/msg.html?notab=1&category=1";

    public static final String H5_PAGE_NOTIFY = EnvSwitchUrl.ENV_SWITCH_URL.getUrl(APP_NAME) + "/msg.html?notab=1&category=2";

    /**
     * Ends with "uId=", so the user id is appended directly.
     */
    public static final String H5_PAGE_PERSON_PAGE = EnvSwitchUrl.ENV_SWITCH_URL.getUrl(APP_NAME) + "/i.html?hide=true&uId=";

    /**
     * Fixed absolute URLs like this one and H5_PAGE_DETAIL_ADDRESS ignore the environment switch.
     */
    public static final String H5_PAGE_DETAIL_INFO = "https://h5.m.taobao.com/app/guang/www/app_detail.html";

    public static final String H5_PAGE_DETAIL_ADDRESS = "https://h5.m.taobao.com/guang/item.html";//新详情
}
