/*
 * Holds the seller nick, item id and shop id set by the constructor, plus a public saleCount that
 * stays 0 until assigned.
 */
package com.taobao.android.detail.sdk.event.params;

/**
 * 旺信聊天参数
 */

public class WangxinChatParams {

    /**
     * 卖家昵称
     */
    public String sellerNick;

    /**
     * 商品id
     */
    public String itemId;

    /**
     * 店铺id
     */
    public String shopId;


    /**
     * 销售数量
     */
    public int saleCount;

    public WangxinChatParams(String mSellerNick, String mItemId, String mShopId) {
        this.sellerNick = mSellerNick;
        this.itemId = mItemId;
        this.shopId = mShopId;
    }
}
