package com.taobao.android.trade.boost.request.mtop;

import java.util.Map;

/**
 * mtop 请求参数：toMap 的每一项成为请求 data 中的一个字段
 */
public interface MtopRequestParams {

    Map<String, String> toMap();
}
