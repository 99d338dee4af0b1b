package com.taobao.android.detail.sdk.request.market;

import java.io.Serializable;

/**
 * 超市推荐商品
 */
public class MarketRecommendData implements Serializable {
}
