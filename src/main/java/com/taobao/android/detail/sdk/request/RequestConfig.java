/*
 * Declares a request parameter key and the version value sent with it, shared as constants by
 * detail requests.
 */
package com.taobao.android.detail.sdk.request;

public interface RequestConfig {

    /**
     * 请求参数
     */
    /** 当前ttid */
    String K_DETAIL_TTID = "detail_v";
    String V_DETAIL_TT_ID = "2.0.2";

}
