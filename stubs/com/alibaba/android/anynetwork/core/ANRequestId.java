/*
 * Stand-in for AnyNetwork's handle of a running request: wraps the service's own id.
 */
package com.alibaba.android.anynetwork.core;

public class ANRequestId {

    private final Object requestId;

    public ANRequestId(Object requestId) {
        this.requestId = requestId;
    }

    public Object getRequestId() {
        return requestId;
    }
}
