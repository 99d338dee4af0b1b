/*
 * Parses per-sku stock, purchase limit and prices from "sku2info" into a map keyed by sku id, and
 * the panel settings from "skuItem". Each SkuAttribute wraps its "price" object and optional
 * "subPrice" object in PriceNode.PriceData. SkuItem fills in defaults, so the node always has one.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;

import java.util.HashMap;

/**
 * sku 核心数据：每个 skuId 的库存、限购和价格（"0" 为未选 sku 时的商品级数据）
 */
public class SkuCoreNode extends DetailNode {

    public HashMap<String, SkuAttribute> sku2info;
    public SkuItem skuItem;

    public SkuCoreNode(JSONObject root) {
        super(root);
        sku2info = DetailModelUtils.convertJSONObject(this.root.getJSONObject("sku2info"), new EntryConverter<Object, SkuAttribute>() {
            @Override
            public SkuAttribute convert(Object entry) {
                return entry instanceof JSONObject ? new SkuAttribute((JSONObject) entry) : null;
            }
        });
        // SkuItem substitutes an empty JSONObject when "skuItem" is missing, so skuItem is never
        // null after construction.
        skuItem = new SkuItem(this.root.getJSONObject("skuItem"));
    }

    public static class SkuAttribute {
        public long quantity;
        /**
         * 限购数量，0 为不限
         */
        public long limit;
        public PriceNode.PriceData priceData;
        public PriceNode.PriceData subPrice;

        public SkuAttribute(JSONObject data) {
            // A missing quantity or limit reads as 0 through getLongValue; for limit, 0 means no
            // cap.
            quantity = data.getLongValue("quantity");
            limit = data.getLongValue("limit");
            JSONObject price = data.getJSONObject("price");
            // priceData and subPrice are each null when their JSON object is absent, so callers
            // must check them before use.
            priceData = price == null ? null : new PriceNode.PriceData(price);
            JSONObject sub = data.getJSONObject("subPrice");
            subPrice = sub == null ? null : new PriceNode.PriceData(sub);
        }
    }

    /**
     * sku 面板的商品级配置
     */
    public static class SkuItem {
        public boolean hideQuantity;
        public int unitBuy;
        public String recommendTip;
        public String recommendSize;
        public String buttonText;
        /**
         * 非空时使用 H5 的 sku 面板
         */
        public String h5SkuUrl;

        public SkuItem(JSONObject data) {
            if (data == null) {
                data = new JSONObject();
            }
            hideQuantity = data.getBooleanValue("hideQuantity");
            // unitBuy is clamped to at least 1: a missing or 0 value gives 1, -3 gives 1, and 5
            // stays 5.
            unitBuy = Math.max(1, data.getIntValue("unitBuy"));
            recommendTip = data.getString("recommendTip");
            recommendSize = data.getString("recommendSize");
            buttonText = data.getString("buttonText");
            h5SkuUrl = data.getString("h5SkuUrl");
        }
    }
}
