/*
 * Wraps the item id and the follow-up action for the join-group request.
 */
package com.taobao.android.detail.sdk.request.jhs;

import com.taobao.android.detail.sdk.request.MtopRequestParams;

import java.util.HashMap;

/**
 * 参团参数：商品 id 和参团后的动作（add2Cart 或 toBuy）
 */
public class JoinJhsRequestParams implements MtopRequestParams {

    private static final String K_ITEM_ID = "itemId";
    private static final String K_ACTION = "action";

    private String mItemId;
    private String mAction;

    public JoinJhsRequestParams(String itemId, String action) {
        mItemId = itemId;
        mAction = action;
    }

    @Override
    public HashMap<String, String> toMap() {
        // Each key is added only when its value is non-null, so with both values null the map is
        // empty. The action is passed as given and is not checked against add2Cart or toBuy.
        HashMap<String, String> map = new HashMap<String, String>();
        if (mItemId != null) {
            map.put(K_ITEM_ID, mItemId);
        }
        if (mAction != null) {
            map.put(K_ACTION, mAction);
        }
        return map;
    }
}
