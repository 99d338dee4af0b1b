package com.taobao.android.detail.sdk.request.market;

import java.io.Serializable;

/**
 * 超市商品在购物车中的价格
 */
public class MarketBagPrice implements Serializable {
}
