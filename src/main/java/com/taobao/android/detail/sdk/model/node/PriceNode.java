/*
 * Reads the price, its tags and the shop promotion texts from the price JSON.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;

import java.util.ArrayList;

/**
 * 商品价格
 */
public class PriceNode extends DetailNode {

    public PriceData price;
    public ArrayList<PriceTag> priceTags;
    public ArrayList<String> shopPromotions;

    public PriceNode(JSONObject root) {
        super(root);
        // The amounts sit in a nested "price" object inside the price node's own JSON.
        JSONObject data = this.root.getJSONObject("price");
        // Null when the nested object is missing, so callers must check it before reading amounts.
        price = data == null ? null : new PriceData(data);
        priceTags = DetailModelUtils.convertJSONArray(this.root.getJSONArray("priceTags"), new EntryConverter<Object, PriceTag>() {
            @Override
            public PriceTag convert(Object entry) {
                // Entries that are not JSON objects are passed to convertJSONArray as null instead
                // of a PriceTag.
                return entry instanceof JSONObject ? new PriceTag((JSONObject) entry) : null;
            }
        });
        shopPromotions = DetailModelUtils.convertJSONArray(this.root.getJSONArray("shopPromotions"), new EntryConverter<Object, String>() {
            @Override
            public String convert(Object entry) {
                // Promotion entries are stored through toString, with null kept as null.
                return entry == null ? null : entry.toString();
            }
        });
    }

    /**
     * 价格：展示文案、货币符号、标题和以分为单位的金额
     */
    public static class PriceData {
        public String priceText;
        public String priceChar;
        public String priceTitle;
        public long priceMoney;

        /**
         * Needs a non-null object; the caller above only builds it when one is present.
         */
        public PriceData(JSONObject data) {
            priceText = data.getString("priceText");
            priceChar = data.getString("priceChar");
            priceTitle = data.getString("priceTitle");
            // Missing amount reads as 0.
            priceMoney = data.getLongValue("priceMoney");
        }
    }

    public static class PriceTag {
        public String text;

        public PriceTag(JSONObject data) {
            // Missing tag text is passed through nullToEmpty.
            text = DetailModelUtils.nullToEmpty(data.getString("text"));
        }
    }
}
