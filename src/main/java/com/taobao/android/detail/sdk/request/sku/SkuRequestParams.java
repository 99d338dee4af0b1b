/*
 * Turns an item id and an options map into the flat string map of request parameters.
 */
package com.taobao.android.detail.sdk.request.sku;

import com.taobao.android.detail.sdk.request.MtopRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * sku 数据请求参数：商品 id 和打开面板时的选项（如 areaId）
 */
public class SkuRequestParams implements MtopRequestParams {

    private static final String K_ITEM_ID = "itemNumId";

    private String mItemId;
    private Map<String, String> mOptions;

    public SkuRequestParams(String itemId, Map<String, String> options) {
        mItemId = itemId;
        mOptions = options;
    }

    @Override
    public HashMap<String, String> toMap() {
        // A fresh map on each call, so changing the result leaves the held options untouched.
        HashMap<String, String> map = new HashMap<String, String>();
        if (mOptions != null) {
            map.putAll(mOptions);
        }
        // The id is written after the options, so it overrides an "itemNumId" option: options
        // {itemNumId=1, areaId=2} with id "5" give {itemNumId=5, areaId=2}.
        if (mItemId != null) {
            map.put(K_ITEM_ID, mItemId);
        }
        return map;
    }
}
