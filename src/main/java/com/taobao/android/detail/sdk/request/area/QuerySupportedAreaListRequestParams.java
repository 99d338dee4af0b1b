/*
 * Holds the item id and area id for the supported-area query and turns them into the key-value map
 * sent as request parameters.
 */
package com.taobao.android.detail.sdk.request.area;

import com.taobao.android.detail.sdk.request.MtopRequestParams;

import java.util.HashMap;

/**
 * 查询上架区域的参数封装类
 *
 */
public class QuerySupportedAreaListRequestParams implements MtopRequestParams {

    private static final String K_AREA_ID = "areaId";
    private static final String K_ITEM_ID = "id";

    private String mAreaId;
    private String mItemId;

    /**
     * The item id comes first and the area id second, so callers must not swap them.
     */
    public QuerySupportedAreaListRequestParams(String itemId, String mAreaId) {
        this.mItemId = itemId;
        this.mAreaId = mAreaId;
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        // A null field is left out of the map, so for example a null area id yields a map with
        // only the "id" key.
        if (mItemId != null) {
            map.put(K_ITEM_ID, mItemId);
        }
        if (mAreaId != null) {
            map.put(K_AREA_ID, mAreaId);
        }
        return map;
    }
}
