package com.taobao.android.detail.sdk.request.market;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Same shape as MarketBagPriceOutDo_: it stores a MarketBagPrice, and getData forwards to
 * getTypedData, which returns null until setData runs.
 */
public class MarketBagPriceResult extends BaseOutDo {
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
