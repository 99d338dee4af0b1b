package com.taobao.android.trade.boost.request.mtop;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * mtop 请求的结果回调
 */
public interface MtopRequestListener<T> extends RequestListener<T, MtopResponse> {
}
