/*
 * Translates string keys that name view-model kinds into int type codes. The class holds a flat
 * set of int constants, and its static initializer fills keyToViewType with key-to-constant pairs
 * once, when the class is first loaded. getViewTypeByKey then answers each lookup from that map. A
 * key that was never put, including null or one that differs only in letter case, resolves to
 * T_UNKNOWN. Some constants have no key in the map, so a lookup can never return them and they are
 * reachable only by direct reference.
 */
package com.taobao.android.detail.sdk.vmodel;

import java.util.HashMap;

public class ViewModelType {
    /**
     * No key put in the static block maps to 0, so a lookup that returns 0 means the key was
     * absent from the map.
     */
    public static final int T_UNKNOWN = 0;
    /**
     * Codes are grouped by leading digits: 1000x for the sys_ keys, 200xx for navigation and
     * per-button bottom-bar parts, 3xxxx for page and desc_ modules, and 4xxxx for grouped bottom
     * bars, special prices and a few other parts. Keep any new code unique across every group,
     * because callers only see the plain int and two kinds sharing a number could not be told
     * apart.
     */
    public static final int T_SYS_BUTTON = 10001;
    public static final int T_SYS_LABEL = 10002;
    public static final int T_SYS_LIST = 10003;
    public static final int T_NAVI_BAR = 20001;
    public static final int T_BOTTOM_BAR = 20002;
    public static final int T_BOTTOM_BAR_SECKILL = 20003;
    public static final int T_NAVI_ITEM = 20004;
    public static final int T_NAVI_ITEM_GROUP = 20005;
    public static final int T_BOTTOM_BAR_BUY = 20006;
    public static final int T_BOTTOM_BAR_CART = 20007;
    public static final int T_BOTTOM_BAR_FAV = 20008;
    public static final int T_BOTTOM_BAR_SHOP = 20009;
    /**
     * No key in keyToViewType maps to 20010, so getViewTypeByKey never yields this value.
     */
    public static final int T_BOTTOM_BAR_LINE = 20010;
    public static final int T_BOTTOM_BAR_WANG_WANG = 20011;
    public static final int T_BOTTOM_BAR_BUY_JHS = 20012;
    public static final int T_BOTTOM_BAR_SM_CART = 20013;
    public static final int T_BOTTOM_BAR_HOT_SPOT = 20014;
    public static final int T_BOTTOM_BAR_PRE_SALE = 20015;
    public static final int T_BOTTOM_BAR_WAIT_FOR_SATRT = 20016;
    public static final int T_BOTTOM_BAR_ICON = 20017;
    public static final int T_BOTTOM_BAR_REMINDER = 20018;
    public static final int T_BOTTOM_BAR_RESERVE = 20019;

    /**
     * Codes 35005, 35006 and 35025 are not declared in this 35xxx block, so check the whole file
     * before reusing one of those numbers.
     */
    public static final int T_MULTI_PIC_CONTAINER = 35001;
    public static final int T_SCROLLABLE_CONTAINER = 35002;
    public static final int T_SPLITABLE_CONTAINER = 35003;
    public static final int T_COMPOSITE_CONTAINER = 35004;
    public static final int T_ITEM_INFO = 35007;
    public static final int T_COUPON = 35008;
    public static final int T_DIVISION_TITLE = 35009;
    public static final int T_SKU_BAR = 35010;
    public static final int T_PICTURE_JUMPER = 35011;
    public static final int T_ITEM_INFO_2 = 35012;
    public static final int T_GOODS_MATCHING = 35013;
    public static final int T_SIZE_CHART = 35014;
    public static final int T_PRODUCT_INFO = 35015;
    public static final int T_PIC_WITH_TITLE = 35016;
    public static final int T_PIC_CONTAINER = 35017;
    public static final int T_PACKING_LIST = 35018;
    public static final int T_HOT_AREA = 35019;
    public static final int T_MODEL_WEAR = 35020;
    public static final int T_SERVICE = 35021;
    public static final int T_CUSTOM_MODULE = 35022;
    public static final int T_DETAIL_FULLTEXT = 35023;
    public static final int T_NB_VIDEO = 35024;
    public static final int T_QUALITY = 35026;
    public static final int T_PLACE_HOLDER = 35027;
    public static final int T_DESC_DIVIDER = 35028;
    public static final int T_PICTURE_3D = 35029;
    /**
     * Like T_HK_TIP and the four segment constants, this code has no key in the map, so a lookup
     * never returns it.
     */
    public static final int T_DETAILI_SALE_POINT = 35030;
    public static final int T_USER_TALK = 35031;
    /**
     * The 30xxx codes are declared after the 35xxx block and are not strictly in numeric order
     * either; for example, T_COMBO (30030) is declared after T_RELATED_PRODUCTION (30032).
     */
    public static final int T_PIC_GALLERY = 30001;
    public static final int T_TITLE = 30002;
    public static final int T_PRICE = 30003;
    public static final int T_PRICE_TAGS = 30004;
    public static final int T_TIP = 30005;
    public static final int T_SUBINFO = 30007;
    public static final int T_RIGHTS = 30008;
    public static final int T_RIGHTS_VERTICAL = 30009;
    //promotions
    public static final int T_SHOP_PROMOTION = 30011;

    public static final int T_SKU = 30012;

    public static final int T_RATE_HEADER = 30013;
    public static final int T_RATE_KEYWORDS = 30014;
    public static final int T_RATE_CONTENTS = 30015;

    public static final int T_SHOP_HEADER = 30017;
    public static final int T_SHOP_INFO = 30018;
    public static final int T_DIVISION = 30020;
    public static final int T_PAIRS = 30022;
    public static final int T_MAGIC_PAIRS = 30024;//魔术二人转
    public static final int T_COMMON_PICTURE_JUMPER = 30025;
    public static final int T_IMAGE_BAR = 30027;   //中部tab类型
    public static final int T_QUESTION_ALL = 30028;   //问大家
    public static final int T_O2O = 30029;           //O2O
    public static final int T_RELATED_PRODUCTION = 30032;//相关推荐
    public static final int T_COMBO = 30030;           //搭配
    public static final int T_NEW_TITLE = 30031;
    public static final int T_ENTRANCE = 46001;
    public static final int T_SHOP_INFO_ITEM = 48001;

    public static final int T_BUTTON_CONTAINER = 47001;


    public static final int T_H5 = 34002;

    /**
     * The segment constants 50000, 60000, 70000 and 80000 are larger than every view type code
     * declared here, and none of them is put into keyToViewType.
     */
    public static final int T_CT_APP_SEGMENT = 80000;

    public static final int T_JHS_APP_SEGMENT = 70000;
    public static final int T_TB_APP_SEGMENT = 50000;
    public static final int T_TM_APP_SEGMENT = 60000;

    /**
     * 聚划算
     */
    // 聚划算价格
    public static final int T_JHS_PRICE = 40002;
    // 聚划算底bar
    public static final int T_JHS_BOTTOM_BAR = 40003;
    // 聚划算待开始底bar
    public static final int T_JHS_WAITING_BOTTOM_BAR = 40004;

    /**
     * 全球购
     */
    public static final int T_HK_TIP = 42001;
    //全球购底部bar
    public static final int T_PRESALE_BOTTOM_BAR = 43001;
    public static final int T_HOT_BOTTOM_BAR = 43002;

    /**
     * 超市
     */
    //超市推荐
    public static final int T_MARKET_RECOMMEND = 41001;
    //超市热卖活动
    public static final int T_MARKET_HOT_ACTIVITY = 41002;
    //超市限时活动
    public static final int T_MARKET_TIME_LIMIT = 41003;
    //超市底bar
    public static final int T_MARKET_BOTTOM_BAR = 41004;
    //超市预售底bar
    public static final int T_MARKET_PRESALE_BOTTOM_BAR = 41005;

    /**
     * 品质价价格
     */
    public static final int T_CHINA_QUALITY_PRICE = 44001;
    public static final int T_QIANG_GOU_PRICE = 44002;

    /**
     * The field is public and the HashMap itself is mutable, so an entry put or removed anywhere
     * changes what getViewTypeByKey returns for every caller.
     */
    public static final HashMap<String, Integer> keyToViewType = new HashMap<String, Integer>();

    static {
        // Each put pairs a lowercase key with one constant, and some keys differ from the constant
        // names; for example, 'rate_tags' gives T_RATE_KEYWORDS and 'rate_single' gives
        // T_RATE_CONTENTS. When tracing a lookup, search by the key string rather than the
        // constant name.
        keyToViewType.put("sys_button", T_SYS_BUTTON);
        keyToViewType.put("sys_label", T_SYS_LABEL);
        keyToViewType.put("sys_list", T_SYS_LIST);

        keyToViewType.put("navi_bar", T_NAVI_BAR);
        keyToViewType.put("navi_item", T_NAVI_ITEM);
        keyToViewType.put("navi_item_group", T_NAVI_ITEM_GROUP);

        keyToViewType.put("pic_gallery", T_PIC_GALLERY);
        // 'title_share' yields 30002, while the plain 'title' key near the end of this block
        // yields T_NEW_TITLE (30031). The two keys are distinct, so neither overrides the other.
        keyToViewType.put("title_share", T_TITLE);
        keyToViewType.put("price", T_PRICE);
        keyToViewType.put("price_tags", T_PRICE_TAGS);
        keyToViewType.put("subinfo", T_SUBINFO);
        keyToViewType.put("rights", T_RIGHTS);
        // The key is 'right_vertical' without an s, while 'rights' maps to T_RIGHTS; a lookup of
        // 'rights_vertical' finds no entry and gets 0.
        keyToViewType.put("right_vertical", T_RIGHTS_VERTICAL);
        keyToViewType.put("shop_promotion", T_SHOP_PROMOTION);
        keyToViewType.put("sku", T_SKU);
        keyToViewType.put("rate_header", T_RATE_HEADER);
        keyToViewType.put("rate_tags", T_RATE_KEYWORDS);
        keyToViewType.put("rate_single", T_RATE_CONTENTS);

        keyToViewType.put("shop_header", T_SHOP_HEADER);
        keyToViewType.put("shop_info", T_SHOP_INFO);

        keyToViewType.put("division", T_DIVISION);
        keyToViewType.put("pairs", T_PAIRS);
        keyToViewType.put("common_picture_jumper", T_COMMON_PICTURE_JUMPER);
        keyToViewType.put("image_bar", T_IMAGE_BAR);
        keyToViewType.put("question_all", T_QUESTION_ALL);
        keyToViewType.put("o2o", T_O2O);
        keyToViewType.put("combo", T_COMBO);


        /** h5模块 */
        keyToViewType.put("h5", T_H5);

        keyToViewType.put("desc_simple_text", T_DETAIL_FULLTEXT);

        // 相关推荐
        keyToViewType.put("product_relate", T_RELATED_PRODUCTION);


        keyToViewType.put("magic_pairs", T_MAGIC_PAIRS);

        /**
         * 聚划算相关
         */
        keyToViewType.put("price_jhs", T_JHS_PRICE);
        keyToViewType.put("recommend_chaoshi", T_MARKET_RECOMMEND);
        keyToViewType.put("hot_activity_chaoshi", T_MARKET_HOT_ACTIVITY);
        keyToViewType.put("timelimit_activity_chaoshi", T_MARKET_TIME_LIMIT);

        //底bar
        keyToViewType.put("bottom_bar", T_BOTTOM_BAR);
        // Group-style bottom-bar keys map into the 40xxx and 41xxx ranges, while the per-button
        // keys from 'bottom_bar_seckill' onward map into 200xx. The exception is 'bottom_bar_hot',
        // which yields T_HOT_BOTTOM_BAR (43002).
        keyToViewType.put("bottom_bar_group_jhs", T_JHS_BOTTOM_BAR);
        keyToViewType.put("bottom_bar_group_waiting", T_JHS_WAITING_BOTTOM_BAR);
        keyToViewType.put("bottom_bar_group_market", T_MARKET_BOTTOM_BAR);

        keyToViewType.put("bottom_bar_seckill", T_BOTTOM_BAR_SECKILL);
        keyToViewType.put("bottom_bar_hot", T_HOT_BOTTOM_BAR);

        keyToViewType.put("bottom_bar_buy", T_BOTTOM_BAR_BUY);
        keyToViewType.put("bottom_bar_buy_jhs", T_BOTTOM_BAR_BUY_JHS);
        keyToViewType.put("bottom_bar_sm_cart", T_BOTTOM_BAR_SM_CART);
        keyToViewType.put("bottom_bar_cart", T_BOTTOM_BAR_CART);
        keyToViewType.put("bottom_bar_fav", T_BOTTOM_BAR_FAV);
        keyToViewType.put("bottom_bar_shop", T_BOTTOM_BAR_SHOP);
        keyToViewType.put("bottom_bar_ww", T_BOTTOM_BAR_WANG_WANG);
        keyToViewType.put("bottom_bar_hotspot", T_BOTTOM_BAR_HOT_SPOT);
        keyToViewType.put("bottom_bar_presale", T_BOTTOM_BAR_PRE_SALE);
        // 'bottom_bar_timing_shelves' is the only key that yields T_BOTTOM_BAR_WAIT_FOR_SATRT
        // (20016).
        keyToViewType.put("bottom_bar_timing_shelves", T_BOTTOM_BAR_WAIT_FOR_SATRT);
        keyToViewType.put("bottom_bar_icon", T_BOTTOM_BAR_ICON);
        keyToViewType.put("bottom_bar_remind", T_BOTTOM_BAR_REMINDER);
        keyToViewType.put("bottom_bar_reserve", T_BOTTOM_BAR_RESERVE);

        //现货预售底bar
        keyToViewType.put("bottom_bar_group_presale", T_PRESALE_BOTTOM_BAR);
        // The two presale group keys land in different ranges: 'bottom_bar_group_presale' yields
        // 43001, and this market variant yields 41005.
        keyToViewType.put("bottom_bar_group_market_presale", T_MARKET_PRESALE_BOTTOM_BAR);


        /**品质价的价格*/
        keyToViewType.put("price_cnquality", T_CHINA_QUALITY_PRICE);
        keyToViewType.put("price_qianggou", T_QIANG_GOU_PRICE);


        //详情模块
        /** 总容器 */
        keyToViewType.put("multi_pic_container", T_MULTI_PIC_CONTAINER);

        /** group模块 */
        keyToViewType.put("desc_scrollable_container", T_SCROLLABLE_CONTAINER);
        keyToViewType.put("desc_splitable_container", T_SPLITABLE_CONTAINER);
        // 'desc_size_chart_group' yields T_COMPOSITE_CONTAINER (35004), not T_SIZE_CHART; the key
        // 'desc_single_size_chart' is the one that gives 35014.
        keyToViewType.put("desc_size_chart_group", T_COMPOSITE_CONTAINER);

        /** desc list模块 */
        keyToViewType.put("desc_single_image", T_PIC_CONTAINER);
        keyToViewType.put("desc_video", T_NB_VIDEO);
        keyToViewType.put("desc_item_info", T_ITEM_INFO);
        keyToViewType.put("desc_coupon", T_COUPON);
        keyToViewType.put("desc_user_talk", T_USER_TALK);
        keyToViewType.put("desc_division_title", T_DIVISION_TITLE);
        keyToViewType.put("desc_sku_bar", T_SKU_BAR);
        keyToViewType.put("desc_pic_jumper", T_PICTURE_JUMPER);

        keyToViewType.put("desc_simple_item_info", T_ITEM_INFO_2);
        keyToViewType.put("desc_goods_matching", T_GOODS_MATCHING);
        keyToViewType.put("desc_single_size_chart", T_SIZE_CHART);

        keyToViewType.put("desc_place_holder", T_PLACE_HOLDER);

        keyToViewType.put("desc_product_info", T_PRODUCT_INFO);
        keyToViewType.put("desc_pic_with_title", T_PIC_WITH_TITLE);
        keyToViewType.put("desc_packing_list", T_PACKING_LIST);
        keyToViewType.put("desc_hot_area", T_HOT_AREA);
        keyToViewType.put("model_wear", T_MODEL_WEAR);
        keyToViewType.put("desc_service", T_SERVICE);

        keyToViewType.put("entrance", T_ENTRANCE);

        // This repeats the 'sys_button' put from the top of the block. HashMap.put replaces the
        // value for an existing key, and because the value is again 10001, the map keeps a single
        // 'sys_button' entry and its size does not change.
        keyToViewType.put("sys_button", T_SYS_BUTTON);


        keyToViewType.put("button_container", T_BUTTON_CONTAINER);
        keyToViewType.put("shop_info_item", T_SHOP_INFO_ITEM);


        keyToViewType.put("custom_module", T_CUSTOM_MODULE);
        keyToViewType.put("tip", T_TIP);
        keyToViewType.put("desc_quality", T_QUALITY);

        keyToViewType.put("desc_3d", T_PICTURE_3D);
        keyToViewType.put("desc_division", T_DESC_DIVIDER);
        keyToViewType.put("title", T_NEW_TITLE);
    }

    /**
     * Performs one hash lookup on the exact string. For example, 'price' returns 30003 and
     * 'desc_video' returns 35024, while 'PRICE' or null returns 0 because no such key was put.
     */
    public static int getViewTypeByKey(String key) {
        final Integer val = keyToViewType.get(key);
        // The null check has to come before unboxing, because returning val directly for a missing
        // key would throw a NullPointerException instead of giving T_UNKNOWN.
        return val != null ? val : T_UNKNOWN;
    }
}
