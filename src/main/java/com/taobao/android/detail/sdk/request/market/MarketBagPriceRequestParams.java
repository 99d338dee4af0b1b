/*
 * Wraps the item id for the supermarket bag-price query. It implements the MtopRequestParams
 * interface from the trade boost package, not the one in this SDK's request package.
 */
package com.taobao.android.detail.sdk.request.market;

import com.taobao.android.trade.boost.request.mtop.MtopRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询超市商品购物车价格的参数
 */
public class MarketBagPriceRequestParams implements MtopRequestParams {

    private static final String K_ITEM_ID = "itemId";

    private final String mItemId;

    public MarketBagPriceRequestParams(String itemId) {
        mItemId = itemId;
    }

    @Override
    public Map<String, String> toMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        // A null item id yields an empty map.
        if (mItemId != null) {
            map.put(K_ITEM_ID, mItemId);
        }
        return map;
    }
}
