/*
 * Supplies the time offset and the signature that the header builder adds; it is found through an
 * ANConfig property.
 */
package com.alibaba.android.anynetwork.plugin.fastnetworkhttp;

import com.alibaba.android.anynetwork.core.ANConfig;
import com.alibaba.android.anynetwork.core.ANRequest;

public interface IMtopHttpParamsDelegate {

    // mtop网关时间偏移量
    long getMtopTimeOffset();

    // 获取mtop sign
    String getMtopSign(ANConfig config, ANRequest request);
}
