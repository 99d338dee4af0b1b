/*
 * Reads the buyer's user id from the buyer JSON.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;

/**
 * 买家信息
 */
public class BuyerNode extends DetailNode {

    public String userId;

    public BuyerNode(JSONObject root) {
        super(root);
        // Reads this.root, which the base constructor never leaves null, so a missing buyer object
        // still yields a node.
        userId = DetailModelUtils.nullToEmpty(this.root.getString("userId"));
    }
}
