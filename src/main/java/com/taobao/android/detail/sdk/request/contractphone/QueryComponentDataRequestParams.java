/*
 * Packs item, SKU, category and version code into the parameter map for the component-data
 * request. Each non-empty field becomes one entry under its key constant, and null or empty fields
 * are left out.
 */
package com.taobao.android.detail.sdk.request.contractphone;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.request.MtopRequestParams;

import java.util.HashMap;

/**
 * 获取组件数据的参数
 *
 */
public class QueryComponentDataRequestParams implements MtopRequestParams {

    public static final String K_CATEGORY_ID = "categoryId";
    public static final String K_SKUID_ID = "skuId";
    public static final String K_VERSIONCODE_ID = "versionCode";
    public static final String K_ITEMID_ID = "itemId";

    private String mCategoryId;
    private String mSkuId;
    private String mVersionCode;
    private String mItemId;

    /**
     * The argument order is itemId, skuId, categoryId, versionCode, which is not the order the
     * fields are declared in, so callers must follow this signature.
     */
    public QueryComponentDataRequestParams(String itemId, String skuId, String categoryId, String versionCode) {

        this.mCategoryId = categoryId;
        this.mSkuId = skuId;
        this.mVersionCode = versionCode;
        this.mItemId = itemId;
    }

    @Override
    public HashMap<String, String> toMap() {

        // For example, itemId "123", skuId null, categoryId "" and versionCode "5" produce
        // {itemId=123, versionCode=5}.
        HashMap<String, String> map = new HashMap<String, String>();

        if (!TextUtils.isEmpty(mCategoryId)) {
            map.put(K_CATEGORY_ID, mCategoryId);
        }

        if (!TextUtils.isEmpty(mSkuId)) {
            map.put(K_SKUID_ID, mSkuId);
        }

        if (!TextUtils.isEmpty(mVersionCode)) {
            map.put(K_VERSIONCODE_ID, mVersionCode);
        }

        if (!TextUtils.isEmpty(mItemId)) {
            map.put(K_ITEMID_ID, mItemId);
        }
        return map;
    }
}
