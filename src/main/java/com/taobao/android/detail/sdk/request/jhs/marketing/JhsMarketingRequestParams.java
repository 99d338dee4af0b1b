/*
 * Carries the item id for the marketing-list call and turns it into the request's parameter map.
 */
package com.taobao.android.detail.sdk.request.jhs.marketing;

import com.taobao.android.detail.sdk.request.MtopRequestParams;

import java.util.HashMap;

public class JhsMarketingRequestParams implements MtopRequestParams {

    private static final String K_ITEM_ID = "itemId";

    private String mItemId;

    public JhsMarketingRequestParams(String itemId){
        this.mItemId = itemId;
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> params = new HashMap<String, String>();
        // A null id leaves the map empty rather than sending an itemId key with no value.
        if(mItemId != null){
            params.put(K_ITEM_ID,mItemId);
        }
        return params;
    }
}
