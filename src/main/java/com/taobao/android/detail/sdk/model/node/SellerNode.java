/*
 * Reads the seller id, the shop id and the shop type from the seller JSON.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;

/**
 * 卖家信息；shopType 2 为天猫店铺
 */
public class SellerNode extends DetailNode {

    public String userId;
    public String shopId;
    public int shopType;

    public SellerNode(JSONObject root) {
        super(root);
        userId = DetailModelUtils.nullToEmpty(this.root.getString("userId"));
        shopId = DetailModelUtils.nullToEmpty(this.root.getString("shopId"));
        Integer type = this.root.getInteger("shopType");
        // A missing shopType falls back to 1, so only an explicit value such as 2 marks the shop
        // as a Tmall store.
        shopType = type == null ? 1 : type;
    }
}
