package com.selrovel.idl.client;

import com.selrovel.protocol.core.Request;

/**
 * Per-call values and the request builder that filters see.
 */
public interface RequestContext {
    void put(String key, Object value);

    Object get(String key);

    Request.Builder getRequestBuilder();

    void setRequestBuilder(Request.Builder request);
}
