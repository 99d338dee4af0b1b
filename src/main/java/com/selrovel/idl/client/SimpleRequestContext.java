/*
 * Plain, unsynchronized RequestContext: named values live in a HashMap, so get returns null for
 * absent keys, and the request builder slot stays null until setRequestBuilder is called.
 */
package com.selrovel.idl.client;

import com.selrovel.protocol.core.Request;

import java.util.HashMap;
import java.util.Map;

public class SimpleRequestContext implements RequestContext {

    private Map<String, Object> ctxValues = new HashMap<String, Object>();

    private Request.Builder request = null;

    @Override
    public void put(String key, Object value) {
        ctxValues.put(key, value);
    }

    @Override
    public Object get(String key) {
        return ctxValues.get(key);
    }

    @Override
    public Request.Builder getRequestBuilder() {
        return request;
    }

    @Override
    public void setRequestBuilder(Request.Builder request) {
        this.request = request;
    }
}
