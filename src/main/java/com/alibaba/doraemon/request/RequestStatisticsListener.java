package com.alibaba.doraemon.request;

/**
 * Told about the traffic and outcome of every request.
 */
public interface RequestStatisticsListener {
    void onRequestTraffic(long txDataLen, long rxDataLen, String url);

    void onRequestSuccess(long size, long duration, String url);

    void onRequestFailed(long httpErrCode, long duration, String url);
}
