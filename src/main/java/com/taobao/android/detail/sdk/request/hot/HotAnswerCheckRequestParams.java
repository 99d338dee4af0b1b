/*
 * Holds the fields of an answer-check request and writes them as URL query parameters when the
 * request URL is built.
 */
package com.taobao.android.detail.sdk.request.hot;

import android.net.Uri;

import com.taobao.android.detail.sdk.request.HttpRequestParams;
import com.taobao.wireless.lang.CheckUtils;

public class HotAnswerCheckRequestParams extends HttpRequestParams{
    public static final String K_ITEM_ID = "itemId";
    public static final String K_ITEM_SKUID = "skuId";
    public static final String K_ITEM_SIGN = "sign";
    public static final String K_ITEM_ANSWER = "answer";
    public static final String K_ITEM_AMOUNT = "amount";

    private String itemId;
    private String skuId;
    private String sign;
    private String answer;
    private long amount;


    public HotAnswerCheckRequestParams(String answer,String itemId,String skuId,String sign,long amount) {
        this.itemId = itemId;
        this.skuId = skuId;
        this.sign = sign;
        this.answer = answer;
        this.amount = amount;
    }

    @Override
    public void addQueryParameter(Uri.Builder builder) {
        // itemId is skipped when null.
        if (itemId != null) {
            builder.appendQueryParameter(K_ITEM_ID, itemId);
        }
        // skuId is skipped when null or empty.
        if (skuId !=null && !CheckUtils.isEmpty(skuId)){
            builder.appendQueryParameter(K_ITEM_SKUID, skuId);
        }
        // sign, answer and amount are appended on every call, so a null sign or answer is passed
        // to the builder unchanged.
        builder.appendQueryParameter(K_ITEM_SIGN,sign);
        builder.appendQueryParameter(K_ITEM_ANSWER,answer);
        // amount is written as its decimal text, so 25 becomes "25".
        builder.appendQueryParameter(K_ITEM_AMOUNT,""+amount);

    }
}
