/*
 * Holds the item, shop and location values for the nearby-store query.
 */
package com.taobao.android.detail.sdk.request.o2o;

import com.taobao.android.trade.boost.request.mtop.MtopRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询商品附近门店的参数：商品、店铺和当前位置
 */
public class QueryO2ORequestParams implements MtopRequestParams {

    private final String mItemId;
    private final String mLongitude;
    private final String mLatitude;
    private final String mShopId;

    public QueryO2ORequestParams(String itemId, String longitude, String latitude, String shopId) {
        mItemId = itemId;
        mLongitude = longitude;
        mLatitude = latitude;
        mShopId = shopId;
    }

    @Override
    public Map<String, String> toMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Each value is added only when it is non-null, so a missing location leaves out both
        // coordinate keys. Coordinates are passed through as the strings given, with no parsing or
        // range check.
        put(map, "itemId", mItemId);
        put(map, "longitude", mLongitude);
        put(map, "latitude", mLatitude);
        put(map, "shopId", mShopId);
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
