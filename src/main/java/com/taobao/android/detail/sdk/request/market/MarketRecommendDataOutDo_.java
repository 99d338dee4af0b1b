/*
 * Typed holder for a MarketRecommendData response body; getData forwards to getTypedData, which
 * returns whatever setData last stored, or null if setData has not been called.
 */
package com.taobao.android.detail.sdk.request.market;

import mtopsdk.mtop.domain.BaseOutDo;

public class MarketRecommendDataOutDo_ extends BaseOutDo {
    private MarketRecommendData data;

    @Override
    public Object getData() {
        return getTypedData();
    }

    public MarketRecommendData getTypedData() {
        return data;
    }

    public void setData(MarketRecommendData data) {
        this.data = data;
    }
}
