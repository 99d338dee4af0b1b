package com.selrovel.idl.client;

import com.selrovel.idl.service.ResultError;

import java.lang.reflect.Type;

/**
 * The last parameter of every RPC interface method: receives the decoded result or the error.
 */
public interface RequestHandler<T> extends RequestContext {
    void onSuccess(T result);

    void caught(ResultError error, Throwable cause);

    /**
     * The type the response payload is decoded to.
     */
    Type getType();

    RequestFilterChain getRequestFilterChain();
}
