/*
 * Generic callback giving the converted result or the failure response.
 */
package com.taobao.android.trade.boost.request.mtop;

/**
 * 请求结果回调：成功时给出结果，失败时给出原始响应（可能为 null）
 */
public interface RequestListener<T, E> {

    void onSuccess(T result);

    void onFailure(E response);
}
