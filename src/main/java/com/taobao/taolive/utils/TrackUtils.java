/*
 * Holds the names and argument prefixes used for click and page tracking, and reports
 * account-scoped button clicks through TBS.
 */
package com.taobao.taolive.utils;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/**
 * 埋点的统一上报工具
 *
 */
public class TrackUtils {

    /**
     * Each ARG_ constant ends in '=' so a value can be appended directly to form a key=value
     * argument.
     */
    public static final String ARG_ACCOUNT_ID = "account_id=";
    public static final String ARG_ACCOUNT_TYPE = "accounttype=";
    public static final String ARG_FEED_ID = "feed_id=";
    public static final String ARG_FEED_TYPE = "feedtype=";
    public static final String ARG_ITEM_ID = "item_id=";
    public static final String ARG_TABNAME = "tabname=";
    public static final String ARG_TRACKINFO = "trackInfo=";
    public static final String ARG_SCM = "scm=";


    /**
     * Control names passed as controlName to the tracking calls.
     */
    public static final String CLICK_SHOW_DIALOG = "Show_Wohaoka";
    public static final String CLICK_NOT_ALIVE = "NotAlive";
    public static final String CLICK_SPECIAL_FEED = "SpecialFeed";
    public static final String CLICK_FEED_DETAIL = "FeedsDetail";
    public static final String CLICK_TAB_SWITCH = "TabSwitch";
    public static final String CLICK_LIVETAG = "LiveTag";
    public static final String CLICK_TAGHOT = "TagHot";
    public static final String CLICK_LIKE = "Like";
    public static final String CLICK_CARD = "Card";
    public static final String CLICK_COMMENT_SEND = "CommentSend";
    public static final String CLICK_RETRY_FAILED = "RetryFaild";

    /**
     * Unlike the constants above these are not final, so any code can reassign them at run time.
     */
    public static String PAGE_TAOLIVE = "Page_TaobaoLive";
    public static String PAGE_TAOLIVE_TAG = "Page_TaobaoLiveTag";
    public static String PAGE_TAOLIVE_WATCH = "Page_TaobaoLiveWatch";
    public static String CLICK_ACCOUNT_FOLLOW = "AccountFollow";
    public static String CMD_ACCOUNT_CANCEL = "AccountCancel";
    public static String CLICK_GOODS_LIST = "Goodslist";
    public static String CLICK_GOODS_BUY = "GoodsBuy";
    public static String CLICK_SHARE_LIVE = "ShareLive";

    /**
     * 按账号记录按钮点击
     */

    public static void trackBtnByAccountId(String controlName, String accountId, int appmark) {
        // Sends the click as a Button event; accountId "42" and appmark 1 produce the arguments
        // account_id=42 and accounttype=1.
        TBS.Adv.ctrlClicked(CT.Button, controlName, ARG_ACCOUNT_ID + accountId, ARG_ACCOUNT_TYPE + appmark);
    }
}
