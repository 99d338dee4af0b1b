/*
 * Gathers the four fields of a marketing action (item id, type, id and attributes) and turns them
 * into the request's parameter map.
 */
package com.taobao.android.detail.sdk.request.jhs.marketingaction;

import com.taobao.android.detail.sdk.request.MtopRequestParams;

import java.util.HashMap;

public class JhsMarketingActionRequestParams implements MtopRequestParams {

    private static final String K_ATTRIBUTES = "attributes";
    private static final String K_ITEM_ID = "itemId";
    private static final String K_TYPE = "type";
    private static final String K_ID = "id";

    private String mAttributes;
    private String mItemId;
    private String mType;
    private String mId;

    /**
     * The constructor takes itemId first, while the fields are stored in a different order. All
     * four arguments are plain strings, so callers must keep the argument order straight.
     */
    public JhsMarketingActionRequestParams(String itemId,String type,String id,String attributes){
        this.mType = type;
        this.mAttributes = attributes;
        this.mItemId = itemId;
        this.mId = id;
    }

    @Override
    public HashMap<String, String> toMap() {
        // Each field is added only when it is non-null. For example, type "x" with the other three
        // null gives a one-entry map holding just the key type.
        HashMap<String, String> params = new HashMap<String, String>();
        if(mType != null){
            params.put(K_TYPE,mType);
        }
        if(mAttributes != null){
            params.put(K_ATTRIBUTES,mAttributes);
        }

        if(mItemId != null){
            params.put(K_ITEM_ID,mItemId);
        }
        if(mId != null){
            params.put(K_ID,mId);
        }
        return params;
    }
}
