/*
 * A pair of callbacks for a request: onSuccess receives the converted result, and onFailure
 * receives the raw response.
 */
package com.taobao.android.detail.sdk.request;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * mtop 请求结果回调，在主线程调用
 */
public interface MtopRequestListener<T> {

    void onSuccess(T result);

    void onFailure(MtopResponse response);
}
