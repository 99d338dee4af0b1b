/*
 * Stand-in for AnyNetwork's service: what runs the requests of the base types it supports.
 */
package com.alibaba.android.anynetwork.core;

public interface IANService {

    void init(ANConfig config);

    void updateConfig(ANConfig config);

    ANResponse syncRequest(ANRequest request);

    ANRequestId asyncRequest(ANRequest request);

    boolean isSupportRequest(ANRequest request);

    boolean cancelRequest(ANRequestId requestId);

    Object getDataByKey(String dataKey);
}
