/*
 * Wraps the item id for the collect and uncollect calls.
 */
package com.taobao.android.detail.sdk.request.collection;

import com.taobao.android.detail.sdk.request.MtopRequestParams;

import java.util.HashMap;

/**
 * 收藏或取消收藏商品的参数
 */
public class CollectionRequestParams implements MtopRequestParams {

    private static final String K_ITEM_ID = "itemId";

    private final String mItemId;

    public CollectionRequestParams(String itemId) {
        mItemId = itemId;
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        // A null item id yields an empty map, so the request carries no itemId key.
        if (mItemId != null) {
            map.put(K_ITEM_ID, mItemId);
        }
        return map;
    }
}
