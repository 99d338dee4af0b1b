/*
 * Holds one sync request in memory: the operation used as the request URL, its payload, the tag
 * that identifies its stored row together with the operation, headers, extras, a retry count and a
 * 20 000 ms timeout.
 */
package com.alibaba.wukong.sync;

import java.util.List;
import java.util.Map;

public class SyncInfo {

    public String operation;
    public byte[] payload;
    public String tag;
    public Map<String, List<String>> headers;
    public long time;
    public Map<String, String> mExtras;
    public int retry;
    public long timeout = 20 * 1000;

    public String getTag() {
        return tag;
    }

    public String getOperation() {
        return operation;
    }

    public byte[] getPayload() {
        return payload;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public int getRetry() {
        return retry;
    }

    /**
     * Pre-increment returns the new count, which the executor compares against its limit of 2.
     */
    public int incrementRetry() {
        return ++retry;
    }

    public long getTimeout() {
        return timeout;
    }
}
