/*
 * Holds the query values for the recommendation request and turns them into a string map through
 * toMap. Caller values go in only when present, then two fixed entries, appId and resultSize, are
 * always added.
 */
package com.taobao.android.detail.sdk.request.market;

import android.text.TextUtils;

import com.taobao.android.trade.boost.request.mtop.MtopRequestParams;

import java.util.HashMap;
import java.util.Map;

public class MarketRecommendRequestParams implements MtopRequestParams {
    private String mItemId;
    private String mSellerId;
    private String mLogica;
    private String mAreaId;

    private final static String mAppId = "2015052019,2015052020";
    private final static String mResultSize = "8";

    private static final String K_ITEM_ID = "itemId";
    private static final String K_SELLER_ID = "sellerId";
    private static final String K_LOGICA = "logica";
    private static final String K_AREA_ID = "areaId";
    private static final String K_APP_ID = "appId";
    private static final String K_RESULT_SIZE = "resultSize";

    @Override
    public Map toMap() {
        return toHashMap();
    }

    public MarketRecommendRequestParams(String itemId, String sellerId, String logica, String areaId) {
        mItemId = itemId;
        mSellerId = sellerId;
        mLogica = logica;
        mAreaId = areaId;
    }

    public HashMap<String, String> toHashMap() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Item, seller and logica values are skipped only when null, so an empty string is still
        // sent.
        if (mItemId != null) {
            params.put(K_ITEM_ID, mItemId);
        }
        if (mSellerId != null) {
            params.put(K_SELLER_ID, mSellerId);
        }
        if (mLogica != null) {
            params.put(K_LOGICA, mLogica);
        }
        // The area id is stricter: a null or empty value omits it. Example: new
        // MarketRecommendRequestParams("1", "2", null, "") yields only itemId=1, sellerId=2, appId
        // and resultSize=8.
        if (!TextUtils.isEmpty(mAreaId)) {
            params.put(K_AREA_ID, mAreaId);
        }
        // add default values
        params.put(K_APP_ID, mAppId);
        params.put(K_RESULT_SIZE, mResultSize);
        return params;
    }
}
