/*
 * Builds the parameter map for the remind request: the item id under itemNumId and, when set, the
 * sales site under salesSite.
 */
package com.taobao.android.detail.sdk.request.jhs;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.request.MtopRequestParams;

import java.util.HashMap;

public class RemindJhsRequestParams implements MtopRequestParams {

    /*-----------------------------------------------
     |                     常量                       |
     ------------------------------------------------*/

    /**
     * 商品 id 字段 key
     */
    private static final String K_ITEM_ID = "itemNumId";

    /**
     * 销售地址字段 key
     */
    private static final String K_SALES_SITES = "salesSite";

    /*-----------------------------------------------
     |                     变量                      |
     -----------------------------------------------*/

    /**
     * 商品 ID
     */
    private String mItemId;
    /**
     * 销售地址
     */
    public String mSalesSite;

    /*-----------------------------------------------
     |                     方法                     |
     -----------------------------------------------*/

    public RemindJhsRequestParams(String itemId) {
        mItemId = itemId;
    }

    @Override
    public HashMap<String, String> toMap() {
        // A new map is created on each call, so callers can change it without affecting later
        // calls.
        HashMap<String, String> params = new HashMap<>();

        // A null item id is left out rather than stored, so the map can come back empty.
        if (mItemId != null) {
            params.put(K_ITEM_ID, mItemId);
        }

        // mSalesSite is a public field with no setter here; it is sent only if assigned a nonempty
        // value before toMap, so an empty string is skipped.
        if (!TextUtils.isEmpty(mSalesSite)) {
            params.put(K_SALES_SITES, mSalesSite);
        }

        return params;
    }
}
