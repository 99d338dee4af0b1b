/*
 * Describes the outcome of a request: its status code, a success flag, error text, headers, and
 * the body as a RequestInputStream with its length.
 */
package com.alibaba.doraemon.request;

import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import java.util.Map;

public interface Response {
    String getErrorDescription();

    RequestInputStream getResponseBody();

    long dataLength();

    String getResponseHeader(String key);

    Map<String, String> getResponseHeaders();

    int getStatusCode();

    boolean isSuccess();
}
