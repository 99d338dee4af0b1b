/*
 * Holds constant navigation addresses used by the detail module: an array of URL prefixes that
 * identify item detail pages, and single addresses for the message center, cart, purchase, mirror,
 * home page and shop pages.
 */
package com.taobao.android.detail.protocol.model.constant;

/**
 * nav url
 */
public class NavUrls {
    // 详情页
    public static final String[] NAV_URL_DETAIL = {"http://a.m.tmall.com/i", "http://a.m.taobao.com/i",
        "http://h5.m.taobao.com/awp/core/detail.htm", "http://item.tmall.com/item.htm",
        "http://item.taobao.com/item.htm", "http://detail.tmall.com/item.htm"};

    public static final String NAV_URL_MSG_CENTER_CATEGORY = "http://m.taobao.com/go/msgcentercategory";

    /**
     * Unlike the other addresses, this one carries a fixed query parameter naming the detail page
     * as its source.
     */
    public static final String NAV_URL_CART = "http://h5.m.taobao.com/awp/base/cart.htm?cartfrom=detail";

    public static final String NAV_URL_PURCHASE = "http://h5.m.taobao.com/awp/base/buy.htm";

    public static final String NAV_URL_MAGICMIRROR = "http://magicmirror.m.taobao.com/magicmirror/index.htm";

    public static final String NAV_URL_HOME_PAGE = "http://m.taobao.com/index.htm";

    public static final String NAV_URL_SHOP = "http://shop.m.taobao.com/shop/shop_index.htm";

}
