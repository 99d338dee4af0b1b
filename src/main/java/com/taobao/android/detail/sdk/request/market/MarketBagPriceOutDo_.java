/*
 * Typed holder for a MarketBagPrice response body; getData returns what getTypedData returns,
 * which is null until setData stores a value.
 */
package com.taobao.android.detail.sdk.request.market;

import mtopsdk.mtop.domain.BaseOutDo;

public class MarketBagPriceOutDo_ extends BaseOutDo {

    private MarketBagPrice data;

    @Override
    public Object getData() {
        return getTypedData();
    }

    public MarketBagPrice getTypedData() {
        return data;
    }

    public void setData(MarketBagPrice data) {
        this.data = data;
    }
}
