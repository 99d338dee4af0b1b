/*
 * Reads the item's feature flags from the feature JSON.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;

/**
 * 商品特性开关
 */
public class FeatureNode extends DetailNode {

    public boolean secKill;
    public boolean showSku;
    public boolean switchToOldApp;
    public boolean hasCartRecommend;
    public boolean isMakeUp;

    public FeatureNode(JSONObject root) {
        super(root);
        // fastjson's getBooleanValue gives false for a missing key, so every flag defaults to off.
        secKill = this.root.getBooleanValue("secKill");
        showSku = this.root.getBooleanValue("showSku");
        switchToOldApp = this.root.getBooleanValue("switchToOldApp");
        hasCartRecommend = this.root.getBooleanValue("hasCartRecommend");
        isMakeUp = this.root.getBooleanValue("isMakeUp");
    }
}
