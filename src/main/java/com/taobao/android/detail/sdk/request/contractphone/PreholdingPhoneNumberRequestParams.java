/*
 * Holds the seven values for the pre-hold request and turns them into the string map that the
 * request sends. The constructor stores each argument unchanged. toMap() builds a new HashMap on
 * every call and adds a key only for a value that is neither null nor empty, so a caller can leave
 * any field blank to omit it from the request.
 */
package com.taobao.android.detail.sdk.request.contractphone;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.request.MtopRequestParams;

import java.util.HashMap;

/**
 * 预占合约手机号的请求参数
 *
 */
public class PreholdingPhoneNumberRequestParams implements MtopRequestParams {

    public static final String PHONE_NUM = "phoneNum";
    public static final String CITY_ID = "cityId";
    public static final String ITEM_ID = "itemId";
    public static final String SKU_ID = "skuId";
    public static final String PLAN_ID = "planId";
    public static final String PROV_ID = "provId";
    public static final String VERSION_CODE = "versionCode";

    private String mPhoneNum;
    private String mCityId;
    private String mProvId;
    private String mSkuId;
    private String mPlanId;
    private String mItemId;
    private String mVersionCode;

    /**
     * All arguments are Strings taken by position and not validated, so swapping two of them still
     * compiles but sends the wrong values under the wrong keys.
     */
    public PreholdingPhoneNumberRequestParams(String phoneNum, String cityId,
                                              String provId, String skuId, String planId,
                                              String itemId, String versionCode) {
        this.mPhoneNum = phoneNum;
        this.mCityId = cityId;
        this.mProvId = provId;
        this.mSkuId = skuId;
        this.mPlanId = planId;
        this.mItemId = itemId;
        this.mVersionCode = versionCode;
    }
    @Override
    public HashMap<String, String> toMap() {
        // For example, phoneNum "" and cityId "110" with every other field null produce
        // {cityId=110}, and all blank fields produce an empty map rather than null.
        HashMap<String, String> map = new HashMap<String, String>();

        if (!TextUtils.isEmpty(mPhoneNum)) {
            map.put(PHONE_NUM, mPhoneNum);
        }

        if (!TextUtils.isEmpty(mCityId)) {
            map.put(CITY_ID, mCityId);
        }

        if (!TextUtils.isEmpty(mProvId)) {
            map.put(PROV_ID, mProvId);
        }

        if (!TextUtils.isEmpty(mSkuId)) {
            map.put(SKU_ID, mSkuId);
        }

        if (!TextUtils.isEmpty(mPlanId)) {
            map.put(PLAN_ID, mPlanId);
        }

        if (!TextUtils.isEmpty(mItemId)) {
            map.put(ITEM_ID, mItemId);
        }

        if (!TextUtils.isEmpty(mVersionCode)) {
            map.put(VERSION_CODE, mVersionCode);
        }
        return map;
    }
}
