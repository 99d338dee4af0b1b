/*
 * Parses value-added services and their per-sku prices. The "services" array becomes ServiceItem
 * objects, each with its SubServiceItem children. The "sku2price" object becomes a map from sku id
 * to a list of ServicePrice, each with its SubServicePrice children. Nothing here joins services
 * to prices, so lookups by sku id and service id are left to callers.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.utils.DetailModelUtils;
import com.taobao.android.detail.sdk.utils.EntryConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品的增值服务和每个 sku 下的服务价格（金额以分为单位，skuId "0" 为默认价格）
 */
public class ServiceNode extends DetailNode {

    public ArrayList<ServiceItem> services;
    public HashMap<String, ArrayList<ServicePrice>> sku2price;

    public ServiceNode(JSONObject root) {
        super(root);
        services = DetailModelUtils.convertJSONArray(this.root.getJSONArray("services"), new EntryConverter<Object, ServiceItem>() {
            @Override
            public ServiceItem convert(Object entry) {
                return entry instanceof JSONObject ? new ServiceItem((JSONObject) entry) : null;
            }
        });
        // sku2price is always a new map, so callers get an empty map rather than null when
        // "sku2price" is missing.
        sku2price = new HashMap<String, ArrayList<ServicePrice>>();
        JSONObject prices = this.root.getJSONObject("sku2price");
        if (prices != null) {
            for (Map.Entry<String, Object> entry : prices.entrySet()) {
                // Only values that are JSON arrays are kept, and any other value skips its key
                // entirely; {"0":[...],"x":"bad"} yields only the key "0".
                if (entry.getValue() instanceof JSONArray) {
                    sku2price.put(entry.getKey(), DetailModelUtils.convertJSONArray((JSONArray) entry.getValue(), new EntryConverter<Object, ServicePrice>() {
                        @Override
                        public ServicePrice convert(Object item) {
                            return item instanceof JSONObject ? new ServicePrice((JSONObject) item) : null;
                        }
                    }));
                }
            }
        }
    }

    public static class ServiceItem {
        public String id;
        public String name;
        /**
         * 必须选择一项
         */
        public boolean required;
        public ArrayList<SubServiceItem> subServices;

        public ServiceItem(JSONObject data) {
            // id is left as read and may be null, while name goes through nullToEmpty.
            id = data.getString("id");
            name = DetailModelUtils.nullToEmpty(data.getString("name"));
            // getBooleanValue gives false when "required" is absent, so a service is optional
            // unless the JSON says otherwise.
            required = data.getBooleanValue("required");
            subServices = DetailModelUtils.convertJSONArray(data.getJSONArray("subServices"), new EntryConverter<Object, SubServiceItem>() {
                @Override
                public SubServiceItem convert(Object entry) {
                    return entry instanceof JSONObject ? new SubServiceItem((JSONObject) entry) : null;
                }
            });
        }

        public static class SubServiceItem {
            public String id;
            public String name;

            public SubServiceItem(JSONObject data) {
                id = data.getString("id");
                name = DetailModelUtils.nullToEmpty(data.getString("name"));
            }
        }
    }

    public static class ServicePrice {
        public String serviceId;
        public long price;
        public ArrayList<SubServicePrice> subServicePrices;

        public ServicePrice(JSONObject data) {
            serviceId = data.getString("serviceId");
            // getLongValue gives 0 when "price" is missing, so an absent price reads the same as a
            // price of 0 fen.
            price = data.getLongValue("price");
            subServicePrices = DetailModelUtils.convertJSONArray(data.getJSONArray("subServicePrices"), new EntryConverter<Object, SubServicePrice>() {
                @Override
                public SubServicePrice convert(Object entry) {
                    return entry instanceof JSONObject ? new SubServicePrice((JSONObject) entry) : null;
                }
            });
        }

        public static class SubServicePrice {
            public String uniqueId;
            public long price;

            public SubServicePrice(JSONObject data) {
                uniqueId = data.getString("uniqueId");
                // As with ServicePrice, a missing "price" reads as 0 fen, and uniqueId may be
                // null.
                price = data.getLongValue("price");
            }
        }
    }
}
