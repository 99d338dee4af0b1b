/*
 * Serializable holder for a coupon-fetch reply's code and message.
 */
package com.taobao.android.detail.sdk.model.network.coupon;

import java.io.Serializable;

/**
 * 领取优惠券的返回结果
 */
public class FetchCouponModel implements Serializable {

    /**
     * 返回代码
     */
    public String retCode;

    /**
     * 返回的消息
     */
    public String retMsg;

    /**
     * Null or differently cased codes count as failure.
     */
    public boolean isSuccess() {
        return "SUCCESS".equals(retCode);
    }

}
