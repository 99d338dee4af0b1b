/*
 * Collects add-to-cart fields and turns them into the flat string map sent with the request.
 */
package com.taobao.android.detail.sdk.request.cart;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.request.MtopRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 加入购物车的参数；为 null 的项不发送，附加参数以 json 放在 exParams
 */
public class AddBagRequestParams implements MtopRequestParams {

    private static final String K_ITEM_ID = "itemId";
    private static final String K_SKU_ID = "skuId";
    private static final String K_QUANTITY = "quantity";
    private static final String K_SERVICE_ID = "serviceId";
    private static final String K_AREA_ID = "areaId";
    private static final String K_EX_PARAMS = "exParams";

    public String itemId;
    public String skuId;
    public String quantity;
    public String serviceId;
    public String areaId;
    public Map<String, String> exParams;

    public AddBagRequestParams(String itemId, String skuId, String quantity, String serviceId, String areaId, Map<String, String> exParams) {
        this.itemId = itemId;
        this.skuId = skuId;
        this.quantity = quantity;
        this.serviceId = serviceId;
        this.areaId = areaId;
        this.exParams = exParams;
    }

    @Override
    public HashMap<String, String> toMap() {
        // Null fields are left out rather than sent as empty; itemId "1" and quantity "2", with
        // the rest null, give {itemId=1, quantity=2}.
        HashMap<String, String> map = new HashMap<String, String>();
        put(map, K_ITEM_ID, itemId);
        put(map, K_SKU_ID, skuId);
        put(map, K_QUANTITY, quantity);
        put(map, K_SERVICE_ID, serviceId);
        put(map, K_AREA_ID, areaId);
        // exParams is sent only when it has entries, and then as one JSON string; {"a":"b"}
        // becomes exParams="{\"a\":\"b\"}".
        if (exParams != null && !exParams.isEmpty()) {
            map.put(K_EX_PARAMS, JSONObject.toJSONString(exParams));
        }
        return map;
    }

    /**
     * Skips null values, so absent fields never appear as keys in the map.
     */
    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
