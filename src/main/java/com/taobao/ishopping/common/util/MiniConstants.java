/*
 * Compile-time constants shared across the app: sizing and timing values, preference file and key
 * names, intent extra names and URL templates for hybrid pages. Most page URLs are built from the
 * private H5_BASE_URL; some end in "=" so that an id can be appended, and others are String.format
 * templates whose %d and %s placeholders must get long and string arguments in order, as
 * MiniHybridUtil supplies them.
 */
package com.taobao.ishopping.common.util;

public class MiniConstants {

    public final static int BASE_WIDTH = 750;

    /**
     * {0} is a MessageFormat-style placeholder, not a String.format one.
     */
    public static final String USER_ICON_URL = "https://wwc.alicdn.com//avatar/getAvatar.do?userId={0}&width=100&height=100&type=sns";

    public static final int SPLASH_MILLISECONDS = 2000;

    /**
     * U+FFE5 is the fullwidth form, a different character from the U+00A5 that
     * MiniCommonUtil.formatAmount prefixes.
     */
    public static final String RMB_SYMBOL = "\uffe5";


    public static final String APP_FIRST_RUN = "firstRun";
    public static final String APP_WELCOME_PATH = "welcomepath";

    public static final String APP_NAME = "guang";
    public static final String APP_PREFS_NAME = "ishoppingSpPrefsFile";
    public static final String APP_TB_PREFS_NAME = "ishopping_config";


    public static final String PUBLISH_PRESENTATION = "publishPresentation";


    public static final String INTENT_PARAM_SCM = "scm";
    public static final String INTENT_PARAM_SPM = "spm";



    private static final String H5_BASE_URL = "https://h5.m.taobao.com/guang";

    public static final String H5_PAGE_FIND = H5_BASE_URL + "/find.html";

    public static final String H5_PAGE_NOTIFY = H5_BASE_URL + "/msg.html?notab=1&category=2";

    public static final String H5_PAGE_MESSAGE = H5_BASE_URL + "/msg.html?notab=1&category=1";

    public static final String H5_PAGE_STREET = H5_BASE_URL + "/street.html?hide=true";

    public static final String H5_PAGE_MY = H5_BASE_URL + "/my.html?hide=true";

    public static final String H5_PAGE_TAB_GROUP = H5_BASE_URL + "/group_feed.html?hide=true";

    public static final String H5_PAGE_SELECT_GROUP = H5_BASE_URL + "/my_groups.html";

    /**
     * Ends at the gId parameter; MiniHybridUtil.getGroupPageUrl appends the group id.
     */
    public static final String H5_PAGE_GROUP = H5_BASE_URL + "/group.html?hide=true&gId=";

    public static final String H5_PAGE_TAB_PUBLISH = H5_BASE_URL + "/publish.html?hide=true";

    public static final String H5_PAGE_PERSON_PAGE = H5_BASE_URL + "/i.html?hide=true&uId=";

    public static final String H5_PAGE_DETAIL_INFO = "https://h5.m.taobao.com/app/guang/www/app_detail.html";
    /**
     * %d takes the item id as a long and %s the ttid; the order-marker variant below adds a third
     * %s.
     */
    public static final String H5_PAGE_TAOBAO_ITEM = "https://h5.m.taobao.com/awp/core/detail.htm?hide=true&id=%d&ttid=%s";

    public static final String H5_PAGE_TAOBAO_ITEM_ORDER_MARKER = "https://h5.m.taobao.com/awp/core/detail.htm?hide=true&id=%d&ttid=%s&orderMarker=%s";

    public static final String H5_PAGE_COMMENT = H5_BASE_URL + "/comment.html?appId=%s&targetKey=%s";

    /**
     * Both %d need integral arguments; a String argument throws IllegalFormatConversionException.
     */
    public static final String H5_PAGE_FARWARD = H5_BASE_URL + "/app_album.html?hide=true&sId=%d&uId=%d";
    public static final String H5_PAGE_FARWARD_1 = H5_BASE_URL + "/app_album.html";

    public static final String H5_PAGE_SEND_GOODS = H5_BASE_URL + "/app_selectitem.html?groupId=%s";

    public static final String H5_PAGE_SELECT_BAOBEI = H5_BASE_URL + "/app_selectitem.html?fromPub=true";
}
