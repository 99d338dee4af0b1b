package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;

/**
 * 商品价格
 */
public class PriceNode extends DetailNode {

    public PriceData price;

    public PriceNode(JSONObject root) {
        super(root);
        JSONObject data = this.root.getJSONObject("price");
        price = data == null ? null : new PriceData(data);
    }

    /**
     * 价格：展示文案、货币符号、标题和以分为单位的金额
     */
    public static class PriceData {
        public String priceText;
        public String priceChar;
        public String priceTitle;
        public long priceMoney;

        public PriceData(JSONObject data) {
            priceText = data.getString("priceText");
            priceChar = data.getString("priceChar");
            priceTitle = data.getString("priceTitle");
            priceMoney = data.getLongValue("priceMoney");
        }
    }
}
