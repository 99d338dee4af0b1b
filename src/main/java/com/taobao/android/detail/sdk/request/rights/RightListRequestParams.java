/*
 * Builds the parameter map for the purchase-rights query. serviceIds is added only when set, and
 * model is always Detail.
 */
package com.taobao.android.detail.sdk.request.rights;

import com.taobao.android.detail.sdk.request.MtopRequestParams;

import java.util.HashMap;

/**
 * 商品详情购买权益请求参数
 */
public class RightListRequestParams implements MtopRequestParams {

    private static final String K_SERVICE_IDS = "serviceIds";
    private static final String K_MODEL = "model";
    private static final String V_MODEL = "Detail";

    private String mServiceIds;

    public RightListRequestParams(String serviceIds) {
        mServiceIds = serviceIds;
    }

    @Override
    public HashMap<String, String> toMap() {
    	HashMap<String, String> params = new HashMap<String, String>();
        // A null serviceIds leaves the key out, while an empty string is still sent.
        if (mServiceIds != null) {
            params.put(K_SERVICE_IDS, mServiceIds);
        }

        params.put(K_MODEL, V_MODEL);
        return params;
    }
}
