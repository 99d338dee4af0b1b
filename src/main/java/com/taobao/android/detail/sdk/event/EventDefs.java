/*
 * Central table of integer event ids used by the event classes, plus a small lookup from action
 * names to ids. Each module owns a block of ids that starts at a private base, and each id is that
 * base plus a small step, so ids are compile-time constants grouped by module. parseActionAlias
 * maps an action string to an id through a static map that is filled once when the class loads.
 * Unknown names fall back to EVENT_ID_ERR.
 */
package com.taobao.android.detail.sdk.event;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 事件定义说明：
 * detail sdk内部互相调用/回调/监听统一使用事件机制。
 * 事件id按模块划分区间，每个区间通过一个base前缀来标识，区间内的事件id为前缀+步长。
 */

public class EventDefs {

    // ////////////////////
    // 错误标识
    // ////////////////////

    /**
     * 错误id标识
     */
    public static final int EVENT_ID_ERR = -1;

    // ////////////////////
    // 单个模块内部交互和外部通信区域事件定义
    // ////////////////////

    /**
     * 事件区间划分范围
     */
    private static final int EVENT_ID_BASE_BASIC = 20000;
    /**
     * Bases sit 100 apart, so each module has room for 99 steps before it reaches the next block;
     * for example, gallery ids begin at 20101 and must stay below 20200.
     */
    private static final int EVENT_ID_BASE_PIC_GALLERY = 20100;
    private static final int EVENT_ID_BASE_TITLE = 20200;
    private static final int EVENT_ID_BASE_FAV = 20300;
    private static final int EVENT_ID_BASE_SKU = 20400;
    private static final int EVENT_ID_BASE_COMMENT = 20500;
    private static final int EVENT_ID_BASE_BOTTOM_BAR = 20600;
    private static final int EVENT_ID_BASE_JHS = 20700;
    private static final int EVENT_ID_BASE_HK = 20800;
    private static final int EVENT_ID_BASE_DESC = 20900;
    /**
     * The catch-all block starts at 29900, well above the business component ids from 25000 to
     * 26500 below.
     */
    private static final int EVENT_ID_BASE_OTHERS = 29900;

    /**
     * Declared out of numeric order, but 21000 follows the description base at 20900 and keeps the
     * 100-wide spacing.
     */
    private static final int EVENT_ID_BASE_HOT = 21000;// 热销添加

    // ************************** 基本事件  **************************
    /**
     * 基本事件
     */
    public static final int EVENT_ID_COMMON_OPENURL = EVENT_ID_BASE_BASIC + 1;

    /**
     * Basic ids count up by one from 20000, so EVENT_ID_GO_BACK is 20002 and the block runs
     * without gaps to 20023. EventMapper's open_url action builds an OpenUrlEvent that reports
     * 20001.
     */
    public static final int EVENT_ID_GO_BACK = EVENT_ID_BASE_BASIC + 2;
    public static final int EVENT_ID_OPEN_SETTING_DIALOG = EVENT_ID_BASE_BASIC + 3;
    public static final int EVENT_ID_DO_QUERY_MARKET_BAG_PRICE = EVENT_ID_BASE_BASIC + 4;
    public static final int EVENT_ID_REFRESH_DETAIL = EVENT_ID_BASE_BASIC + 5;
    public static final int EVENT_ID_DO_ABTEST = EVENT_ID_BASE_BASIC + 6;
    public static final int EVENT_ID_NAVI_TO_BUY = EVENT_ID_BASE_BASIC + 7;
    public static final int EVENT_ID_NAVI_TO_BUY_SECKILL = EVENT_ID_BASE_BASIC + 8;
    /**
     * The add-to-cart request ids 20009 and 20010 are followed by the outcome ids 20011 for
     * success and 20012 for failure.
     */
    public static final int EVENT_ID_REQUEST_ADD_TO_CART = EVENT_ID_BASE_BASIC + 9;
    public static final int EVENT_ID_REQUEST_ADD_TO_CART_MARKET = EVENT_ID_BASE_BASIC + 10;
    public static final int EVENT_ID_ADD_TO_CART_SUCCESS = EVENT_ID_BASE_BASIC + 11;
    public static final int EVENT_ID_ADD_TO_CART_FAILED = EVENT_ID_BASE_BASIC + 12;

    public static final int EVENT_ID_CHAT_WANGXIN = EVENT_ID_BASE_BASIC + 13;

    /**
     * 弹出大图
     */
    public static final int EVENT_ID_POP_BIG_GALLERY = EVENT_ID_BASE_BASIC + 14;
    /**
     * 查询sku选择
     */
    public static final int EVENT_ID_QUERY_SKU_CHOICE = EVENT_ID_BASE_BASIC + 15;
    /**
     * 热销独立购买
     */
    public static final int EVENT_ID_NAVI_TO_HOT_SECKILL = EVENT_ID_BASE_BASIC + 16;
    /**
     * 展现itemdetail
     */
    public static final int EVENT_ID_SHOW_MAIN_PAGE = EVENT_ID_BASE_BASIC + 17;
    /**
     * 隐藏内容
     */
    public static final int EVENT_ID_HIDE_MAIN_PAGE = EVENT_ID_BASE_BASIC + 18;

    /**
     * The user-track id, 20019, is separate from the exposure-track id 20021 that
     * ExposureTrackEvent reports.
     */
    public static final int EVENT_ID_USER_TRACK = EVENT_ID_BASE_BASIC + 19;

    // 打开红包领取
    public static final int EVENT_ID_OPEN_COUPON_VIEW = EVENT_ID_BASE_BASIC + 20;

    public static final int EVENT_ID_EXPOSURE_TRACK = EVENT_ID_BASE_BASIC + 21;

    /**
     * 20022 sits next to the coupon view id 20020 that OpenCouponViewEvent reports.
     */
    public static final int EVENT_ID_OPEN_SHOP_PROMOTION = EVENT_ID_BASE_BASIC + 22;

    /**
     * The highest basic step so far is 23, giving 20023; a new basic event should take step 24 or
     * more so that no two constants share a value.
     */
    public static final int EVENT_ID_GET_COMMON_TRACK_ARGS = EVENT_ID_BASE_BASIC + 23;

    // ************************** 图片TAB事件  **************************
    /**
     * 关闭大图
     */
    public static final int EVENT_ID_CLOSE_BIG_GALLERY = EVENT_ID_BASE_PIC_GALLERY + 2;
    /**
     * 长按图片
     */
    public static final int EVENT_ID_LONG_TOUCH_IMAGE = EVENT_ID_BASE_PIC_GALLERY + 3;
    /**
     * 打开完整描述
     */
    public static final int EVENT_ID_OPEN_FULL_DESC = EVENT_ID_BASE_PIC_GALLERY + 4;
    /**
     * 划过视频区域
     */
    public static final int EVENT_ID_OVER_VIDEO_AREA = EVENT_ID_BASE_PIC_GALLERY + 5;
    /**
     * 打开详情
     */
    public static final int EVENT_ID_FRAGMENT_OPEN = EVENT_ID_BASE_PIC_GALLERY + 6;

    // ************************** 标题TAB事件 **************************
    /**
     * 长按标题
     */
    public static final int EVENT_ID_TITLE_LONG_CLICK = EVENT_ID_BASE_TITLE + 2;
    /**
     * 分享
     */
    public static final int EVENT_ID_SHARE = EVENT_ID_BASE_TITLE + 1;
    /**
     * 修改成交价
     */
    public static final int EVENT_ID_MODIFY_PRICE = EVENT_ID_BASE_TITLE + 3;

    // ************************** 收藏 **************************
    /**
     * 收藏状态变化
     */
    public static final int EVENT_ID_FAV_STATUS_CHANGE = EVENT_ID_BASE_FAV + 3;
    /**
     * 执行收藏事件
     */
    public static final int EVENT_ID_DO_FAV = EVENT_ID_BASE_FAV + 4;

    // ************************** 评价 **************************
    /**
     * 查看评价
     */
    public static final int EVENT_ID_VIEW_ITEM_COMMENT = EVENT_ID_BASE_COMMENT + 1;
    /**
     * 查看评价标签
     */
    public static final int EVENT_ID_VIEW_ITEM_COMMENT_TAG = EVENT_ID_BASE_COMMENT + 2;

    // ************************** SKU **************************
    /**
     * 点击sku头
     */
    public static final int EVENT_ID_OPEN_SKU = EVENT_ID_BASE_SKU + 1;
    /**
     * sku属性选择变化的时候触发的事件
     */
    public static final int EVENT_ID_SKU_CHANGE = EVENT_ID_BASE_SKU + 2;


    // ************************** 底部栏事件 **************************
    /**
     * 打开店铺
     */
    public static final int EVENT_ID_OPEN_SHOP = EVENT_ID_BASE_BOTTOM_BAR + 1;
    /**
     * 加购
     */
    public static final int EVENT_ID_BOTTOM_BAR_ADDCART_CLICKED = EVENT_ID_BASE_BOTTOM_BAR + 4;
    /**
     * 购买
     */
    public static final int EVENT_ID_BOTTOM_BAR_BUY_CLICKED = EVENT_ID_BASE_BOTTOM_BAR + 5;

    // ************************** 聚划算事件 **************************
    /**
     * 更新预热底部栏
     */
    public static final int EVENT_ID_UPDATE_JHS_WAITING_BOTTOM_BAR = EVENT_ID_BASE_JHS + 1;
    /**
     * 提醒预热页
     */
    public static final int EVENT_ID_REMIND_JHS_WAITING = EVENT_ID_BASE_JHS + 2;
    /**
     * 聚划算事件--请求加入聚划算
     */
    public static final int EVENT_ID_REQUEST_JOIN_JHS = EVENT_ID_BASE_JHS + 3;

    // ************************** 海购事件 **************************
    /**
     * 海购打开国际码表
     */
    public static final int EVENT_ID_OPEN_INTER_SIZING_CHART = EVENT_ID_BASE_HK + 1;

    // ***************************详情描述模块***************************
    /**
     * 加载底部页
     */
    public static final int EVENT_ID_LOAD_BOTTOM_PAGE = EVENT_ID_BASE_DESC + 1;
    /**
     * 重置底部页
     */
    public static final int EVENT_ID_RESET_BOTTOM_PAGE = EVENT_ID_BASE_DESC + 2;
    /**
     * 追踪event
     */
    public static final int EVENT_ID_TRACK_BOTTOM_PAGE = EVENT_ID_BASE_DESC + 3;
    /**
     * 底部拖动
     */
    public static final int EVENT_ID_BOTTOM_PAGE_DRAGGING = EVENT_ID_BASE_DESC + 4;
    /**
     * 底部静止
     */
    public static final int EVENT_ID_BOTTOM_PAGE_IDLE = EVENT_ID_BASE_DESC + 5;
    /**
     * sku点击后属性后event
     */
    public static final int EVENT_ID_SKU_CHECK_PROPVALUE = EVENT_ID_BASE_DESC + 6;

    // ************************** 热销事件 **************************
    public static final int EVENT_ID_HOT_BUY = EVENT_ID_BASE_HOT + 1;

    // ************************** 其他事件 **************************
    public static final int EVENT_ID_OPEN_MINI_DETAIL = EVENT_ID_BASE_OTHERS + 2;

    /**
     * The value is 29903. The others block uses steps 2 to 14, with steps 6 and 7 declared in
     * reverse order below.
     */
    public static final int EVENT_ID_OPEN_SIZING_CHART = EVENT_ID_BASE_OTHERS + 3;

    public static final int EVENT_ID_SET_REMIND = EVENT_ID_BASE_OTHERS + 4;

    /**
     * The value is 29905. EVENT_ID_NOTIFY_CHECK_REMIND below is 29907, two steps on, while step 6
     * belongs to EVENT_ID_CREATE_FULL_DESC.
     */
    public static final int EVENT_ID_CHECK_REMIND = EVENT_ID_BASE_OTHERS + 5;

    // 通知检查提醒
    public static final int EVENT_ID_NOTIFY_CHECK_REMIND = EVENT_ID_BASE_OTHERS + 7;

    // 创建完整描述
    public static final int EVENT_ID_CREATE_FULL_DESC = EVENT_ID_BASE_OTHERS + 6;

    //更新推荐
    public static final int EVENT_ID_UPDATE_RECOMMEND = EVENT_ID_BASE_OTHERS + 8;

    //播放视频
    public static final int EVENT_ID_PLAY_VIDEO = EVENT_ID_BASE_OTHERS + 9;

    // 监听关闭开码表码框
    public static final int EVENT_ID_CLOSE_TB_SIZE_CHART = EVENT_ID_BASE_OTHERS + 10;

    // 监听开码表码框
    public static final int EVENT_ID_OPEN_TB_SIZE_CHART = EVENT_ID_BASE_OTHERS + 11;

    /**
     * The value is 29912, the id that the open_contract_phone_page alias resolves to in
     * parseActionAlias.
     */
    public static final int EVENT_ID_OPEN_CONTRACT_PHONE = EVENT_ID_BASE_OTHERS + 12;

    // 打开商品限购
    public static final int EVENT_ID_OPEN_PURCHASE_LIMIT = EVENT_ID_BASE_OTHERS + 13;

    // 打开聚划算领优惠券
    public static final int EVENT_ID_OPEN_JUHUASAN_COUPON = EVENT_ID_BASE_OTHERS + 14;

    // ************************** 业务组件事件 **************************

    public static final int EVENT_ID_TB_APP_EVENT = 25000;// 淘宝类
    /**
     * Business component ids are absolute values 500 apart rather than base-plus-step constants.
     */
    public static final int EVENT_ID_TM_APP_EVENT = 25500;// 天猫类
    public static final int EVENT_ID_JHS_APP_EVENT = 26000;// 聚划算
    /**
     * The highest business component value, 26500, is still below the catch-all base of 29900.
     */
    public static final int EVENT_ID_CT_APP_EVENT = 26500;// 超市

    // ************************** 动作别名 **************************
    private static HashMap<String, Integer> sActionAlias = new HashMap<String, Integer>();

    static {
        // Only one alias is registered. Adding a put here is enough for parseActionAlias to return
        // the new name's id.
        sActionAlias.put("open_contract_phone_page", EventDefs.EVENT_ID_OPEN_CONTRACT_PHONE);
    }

    /**
     * Looks up keyName in the alias map. Null or empty input and unknown names both return
     * EVENT_ID_ERR (-1), so callers cannot tell the two cases apart. For example,
     * "open_contract_phone_page" returns 29912 and "foo" returns -1.
     */
    public static int parseActionAlias(String keyName) {
        int actionId = EVENT_ID_ERR;
        if (!TextUtils.isEmpty(keyName)) {
            // The map returns null for a missing key, so the Integer is checked before it is
            // unboxed into the int result.
            Integer id = sActionAlias.get(keyName);
            if (id != null) {
                actionId = id;
            }
        }

        return actionId;
    }
}
