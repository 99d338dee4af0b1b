/*
 * Reads the texts of the buy and add-to-cart buttons, whether each button is enabled, and a
 * degrade URL.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;

/**
 * 交易信息：购买和加购按钮的文案与可用性
 */
public class TradeNode extends DetailNode {

    public String buyText;
    public String cartText;
    public boolean isBuyEnable;
    public boolean isCartEnable;
    public String degradeUrl;

    public TradeNode(JSONObject root) {
        super(root);
        buyText = this.root.getString("buyText");
        cartText = this.root.getString("cartText");
        Boolean buy = this.root.getBoolean("buyEnable");
        // A missing "buyEnable" counts as enabled, and only an explicit false disables the button;
        // "cartEnable" below follows the same rule.
        isBuyEnable = buy == null || buy;
        Boolean cart = this.root.getBoolean("cartEnable");
        isCartEnable = cart == null || cart;
        degradeUrl = this.root.getString("degradeUrl");
    }
}
