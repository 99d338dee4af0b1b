/*
 * Carries one seller id and exposes it as the request's only parameter, keyed "sellerId".
 */
package com.taobao.android.detail.sdk.request.endorsement;

import com.taobao.android.detail.sdk.request.MtopRequestParams;

import java.util.HashMap;

/**
 * Parameters for the shop endorsement request.
 */
public class EndorsementRequestParams implements MtopRequestParams {

    public static final String K_SELLERID = "sellerId";

    private String sellerId;

    public EndorsementRequestParams(String sellerId) {
        this.sellerId = sellerId;
    }

    @Override
    public HashMap<String, String> toMap() {
        // A new map is built on each call, and a null sellerId is stored as a null value.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(K_SELLERID, sellerId);
        return map;
    }
}
