/*
 * Holds the eight values for the contract-number query and converts them into the request's string
 * map. The constructor keeps each argument as given. toMap() creates a new HashMap per call and
 * adds only the fields that are neither null nor empty, so a blank field is simply absent from the
 * request. maxCount and network are carried as strings like the rest and are not parsed.
 */
package com.taobao.android.detail.sdk.request.contractphone;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.request.MtopRequestParams;

import java.util.HashMap;

/**
 * 获取合约资费套餐选型号码的请求参数
 *
 */
public class QueryContractPhoneNumberRequestParams implements MtopRequestParams {

    public static final String PHONE_NUM = "phoneNum";
    public static final String CITY_ID = "cityId";
    public static final String ITEM_ID = "itemId";
    public static final String SKU_ID = "skuId";
    public static final String PLAN_ID = "planId";
    public static final String PROV_ID = "provId";
    public static final String MAX_COUNT = "maxCount";
    public static final String NETWORK = "network";

    private String mPhoneNum;
    private String mCityId;
    private String mProvId;
    private String mSkuId;
    private String mPlanId;
    private String mItemId;
    private String mMaxCount;
    private String mNetwork;

    /**
     * All eight arguments are positional Strings with no checks; maxCount is stored exactly as
     * given, so a caller passes e.g. "20", not a number.
     */
    public QueryContractPhoneNumberRequestParams(String phoneNum, String cityId,
                                                 String provId, String skuId, String planId,
                                                 String itemId, String maxCount,String network) {
        this.mPhoneNum = phoneNum;
        this.mCityId = cityId;
        this.mProvId = provId;
        this.mSkuId = skuId;
        this.mPlanId = planId;
        this.mItemId = itemId;
        this.mMaxCount = maxCount;
        this.mNetwork = network;
    }

    @Override
    public HashMap<String, String> toMap() {
        // For example, planId "7", maxCount "20" and network "" with the rest null produce
        // {planId=7, maxCount=20}. No entry for network is added.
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

        if (!TextUtils.isEmpty(mMaxCount)) {
            map.put(MAX_COUNT, mMaxCount);
        }

        if (!TextUtils.isEmpty(mNetwork)) {
            map.put(NETWORK, mNetwork);
        }
        return map;
    }
}
